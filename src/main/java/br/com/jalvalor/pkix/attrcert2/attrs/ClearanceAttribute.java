/*
 * Models a clearance attribute holding one or more ClearanceValue entries, each mapped to and from
 * an ASN.1 Clearance structure. decodeValues appends one entry per encoded value and
 * addClearenceValue appends entries from code. getAttributeValues and toStringValue walk the list
 * in insertion order. A static initializer registers the class under its OID when the class loads.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.Clearance;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClearanceAttribute extends X509Attribute
{
    public final static String OID = PKIXAttributeCertificate2008Constants.ID_AT_CLEARANCE.toString();

    /**
     * Entries are kept in insertion order, which is also the order of the encoded values.
     */
    private List clearances = new ArrayList();
    
    private static volatile boolean registered = false;

    static {
        register();
    }

    public static void register()
    {
        if (registered) return;
        registered = true;
        
        X509Attribute.registerAttributeType(PKIXAttributeCertificate2008Constants.ID_AT_CLEARANCE, ClearanceAttribute.class);
    }
    
    /**
     * There is no null or duplicate check, so the argument is appended as given.
     */
    public void addClearenceValue(ClearanceValue clearance) {
        clearances.add(clearance);
    }
        
    @Override
    protected void decodeValues(Values values) throws DecodingException {
        
        if (values.size() == 0) {
            throw new DecodingException(StringDecoder.StringTable.decode(23857), -1);
        }

        for (int i = 0; i < values.size(); i++) {
            
            Clearance clearance = new Clearance();
            values.get(i).copyContent(clearance);

            // Any failure while building a ClearanceValue, including a security category handler
            // that cannot be instantiated, is rewrapped as DecodingException; entries decoded
            // earlier stay in the list.
            try {
                clearances.add(new ClearanceValue(clearance));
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
        
        ASN1Object[] result = new ASN1Object[clearances.size()];
        
        for (int i = 0; i < clearances.size(); i++) {
            
            // getASN1Clearence already throws EncodingException, so its errors pass straight
            // through without wrapping; an empty list gives an empty array.
            result[i] = ((ClearanceValue)clearances.get(i)).getASN1Clearence();
        }
        
        return result;
    }

    @Override
    protected void toStringValue(StringBuffer sb, String prefix) {
     
        boolean first = true;
        Iterator it = clearances.iterator();
        while (it.hasNext()) {
            
            if (! first) {
                sb.append(StringDecoder.StringTable.decode(23393));
            }
            
            ((ClearanceValue)it.next()).toString(sb, prefix);
            
            first = false;
        }
    }
}
