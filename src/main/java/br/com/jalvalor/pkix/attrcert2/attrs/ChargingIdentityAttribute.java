/*
 * Models an attribute carrying exactly one IETF attribute syntax value, and hands parsing,
 * encoding and printing to a single IetfAttribute. Callers fill that object through
 * getChargingIdentity before encoding, and decodeValues fills it from an encoded value set. A
 * static initializer registers the class under its OID when the class loads.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.IetfAttrSyntax;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

public class ChargingIdentityAttribute extends X509Attribute
{
    public final static String OID = PKIXAttributeCertificate2008Constants.ID_ACA_CHARGINGIDENTITY.toString();
            
    private IetfAttribute chargingIdentity = new IetfAttribute();
    
    private static volatile boolean registered = false;

    static {
        register();
    }

    public static void register()
    {
        if (registered) return;
        registered = true;
        
        X509Attribute.registerAttributeType(PKIXAttributeCertificate2008Constants.ID_ACA_CHARGINGIDENTITY, ChargingIdentityAttribute.class);
    }
    
    /**
     * Returns the live holder, not a copy, so values added to it are what getAttributeValues later
     * encodes.
     */
    public IetfAttribute getChargingIdentity() {
        return chargingIdentity;
    }
    
    @Override
    protected void decodeValues(Values values) throws DecodingException {
        
        // Exactly one value is allowed, so zero or two values both fail here before any parsing.
        if (values.size() != 1) {
            throw new DecodingException(StringDecoder.StringTable.decode(24656), -1);
        }

        IetfAttrSyntax ietfAttrSyntax = new IetfAttrSyntax();
        values.get(0).copyContent(ietfAttrSyntax);

        try {
                
            chargingIdentity.setASN1IetfAttr(ietfAttrSyntax);
        } catch (Exception e) {
            
            throw new DecodingException(StringDecoder.StringTable.decode(24708), -1, e);
        }
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        return new ASN1ObjectIdentifier(OID);
    }

    @Override
    protected ASN1Object[] getAttributeValues() throws EncodingException {
        
        ASN1Object[] result = new ASN1Object[1];
        try {
            // Throws when the holder has no values, because IetfAttribute refuses to encode an
            // empty list; that failure and any other become an EncodingException.
            result[0] = chargingIdentity.getASN1IetfAttrSyntax();
        } catch (Exception e) {
            
            throw new EncodingException(StringDecoder.StringTable.decode(24621), e);
        }
        return result;
    }

    @Override
    protected void toStringValue(StringBuffer sb, String prefix) {
     
        chargingIdentity.toString(sb, prefix);
    }
}
