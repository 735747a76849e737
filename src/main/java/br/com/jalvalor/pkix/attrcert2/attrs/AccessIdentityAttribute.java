/*
 * Models an attribute whose values are service-authentication records that must not carry
 * authentication data, and converts between those records and their ASN.1 form. decodeValues fills
 * the list from an encoded value set and addAcHolderInfo fills it from code. getAttributeValues
 * and toStringValue read the list back in insertion order. A static initializer registers the
 * class under its OID with X509Attribute as soon as the class loads.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.attrcert2.asn1.SvceAuthInfo;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessIdentityAttribute extends X509Attribute
{
    public final static String OID = PKIXAttributeCertificate2008Constants.ID_ACA_ACCESSIDENTITY.toString();
    
    /**
     * Holds only ServiceAuthInfo objects whose getAuthInfo() is null, since both ways of adding
     * check this; decoding appends to earlier entries rather than replacing them.
     */
    private List accessIdentities = new ArrayList();
                
    private static volatile boolean registered = false;

    static {
        register();
    }

    /**
     * The registered flag turns every call after the first into a no-op, so the static initializer
     * and explicit callers register the class once.
     */
    public static void register()
    {
        if (registered) return;
        registered = true;
        
        X509Attribute.registerAttributeType(PKIXAttributeCertificate2008Constants.ID_ACA_ACCESSIDENTITY, AccessIdentityAttribute.class);
    }
    
    /**
     * A null argument is silently ignored; a record that carries authentication data is refused
     * with IllegalArgumentException instead of being stored.
     */
    public void addAcHolderInfo(ServiceAuthInfo acHolderInfo) {
                
        if (acHolderInfo != null) {
            
            if (acHolderInfo.getAuthInfo() == null)
                accessIdentities.add(acHolderInfo);
            else
                throw new IllegalArgumentException(StringDecoder.StringTable.decode(25101));
        }
    }
        
    @Override
    protected void decodeValues(Values values) throws DecodingException {
        
        if (values.size() == 0) {
            throw new DecodingException(StringDecoder.StringTable.decode(23857), -1);
        }

        for (int i = 0; i < values.size(); i++) {
            
            SvceAuthInfo acHolderInfo = new SvceAuthInfo();
            values.get(i).copyContent(acHolderInfo);

            // The refusal thrown inside this try is caught by the catch below, so a record with
            // authentication data surfaces as a DecodingException with that message as its cause;
            // entries decoded before the failing one stay in the list.
            try {
                ServiceAuthInfo acHolderInfoValue = new ServiceAuthInfo(acHolderInfo);
                if (acHolderInfoValue.getAuthInfo() == null)
                    accessIdentities.add(acHolderInfoValue);
                else
                    throw new Exception(StringDecoder.StringTable.decode(25101));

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
        
        ASN1Object[] result = new ASN1Object[accessIdentities.size()];
        
        for (int i = 0; i < accessIdentities.size(); i++) {
            
            try {
                result[i] = ((ServiceAuthInfo)accessIdentities.get(i)).getASN1SvceAuthInfo();
            } catch (X509Exception e) {
                
                throw new EncodingException(StringDecoder.StringTable.decode(25068), e);
            }
        }
        
        return result;
    }

    @Override
    protected void toStringValue(StringBuffer sb, String prefix) {
     
        boolean first = true;
        Iterator it = accessIdentities.iterator();
        while (it.hasNext()) {
            
            if (! first) {
                sb.append(StringDecoder.StringTable.decode(23393));
            }
            
            ((ServiceAuthInfo)it.next()).toString(sb, prefix);
            
            first = false;
        }
    }
}
