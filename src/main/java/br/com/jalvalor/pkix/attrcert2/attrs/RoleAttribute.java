/*
 * Models the role attribute: one or more RoleSyntaxValue entries, each converted to and from an
 * ASN.1 RoleSyntax. decodeValues and addRoleSyntaxValue append to the list, and getAttributeValues
 * encodes it in insertion order. toStringValue prints the entries with a separator between them. A
 * static initializer registers the class under its OID with X509Attribute when the class loads.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.attrcert2.asn1.RoleSyntax;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoleAttribute extends X509Attribute
{
    public final static String OID = PKIXAttributeCertificate2008Constants.ID_AT_ROLE.toString();

    /**
     * getRoleSyntaxes and getRoles both hand out this same mutable list.
     */
    private List roleSyntaxes = new ArrayList();
    
    private static volatile boolean registered = false;

    static {
        register();
    }

    public static void register()
    {
        if (registered) return;
        registered = true;
        
        X509Attribute.registerAttributeType(PKIXAttributeCertificate2008Constants.ID_AT_ROLE, RoleAttribute.class);
    }

    /**
     * Null is ignored, so this path never puts a null into the list.
     */
    public void addRoleSyntaxValue(RoleSyntaxValue roleSyntax)
    {
        if (roleSyntax != null)
        {
            roleSyntaxes.add(roleSyntax);
        }
    }
    
    /**
     * Returns the internal list itself, so adding or removing through it changes what is encoded.
     */
    public List getRoleSyntaxes()
    {
        return roleSyntaxes;
    }

    @Override
    protected void decodeValues(Values values) throws DecodingException {

        // An encoded role attribute must carry at least one value.
        if (values.size() == 0) {
            throw new DecodingException(StringDecoder.StringTable.decode(23857), -1);
        }
            
        for (int i = 0; i < values.size(); i++) {

            RoleSyntax roleSyntax = new RoleSyntax();
            values.get(i).copyContent(roleSyntax);

            try {
                // Any failure while converting one RoleSyntax becomes a DecodingException; roles
                // decoded before it remain in the list.
                roleSyntaxes.add(new RoleSyntaxValue(roleSyntax));
            } catch (Exception e) {

                throw new DecodingException(StringDecoder.StringTable.decode(23880), -1, e);
            }
        }
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(OID);
    }

    @Override
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        
        ASN1Object[] result = new ASN1Object[roleSyntaxes.size()];
        
        for (int i = 0; i < roleSyntaxes.size(); i++) {
            
            try {
                // An X509Exception from a single role aborts encoding as an EncodingException; an
                // empty list yields an empty array without error.
                result[i] = ((RoleSyntaxValue)roleSyntaxes.get(i)).getRoleSyntax(); 
            } catch (X509Exception e) {
                throw new EncodingException(StringDecoder.StringTable.decode(24271), e);
            }
        }
        
        return result;
    }

    @Override
    protected void toStringValue(StringBuffer sb, String prefix) {
     
        boolean first = true;
        Iterator it = roleSyntaxes.iterator();
        while (it.hasNext()) {
            
            if (! first) {
                sb.append(StringDecoder.StringTable.decode(23393));
            }
            
            ((RoleSyntaxValue)it.next()).toString(sb, prefix);
            
            first = false;
        }
    }

    public List getRoles()
    {
        return roleSyntaxes;
    }
}
