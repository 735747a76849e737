/*
 * Models the group attribute: exactly one IETF attribute syntax value, parsed, encoded and printed
 * by a single IetfAttribute that callers reach through getGroupInformation. decodeValues fills
 * that object from an encoded value set and getAttributeValues encodes it back. A static
 * initializer registers the class under its OID when the class loads.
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

public class GroupAttribute extends X509Attribute
{
    public final static String OID = PKIXAttributeCertificate2008Constants.ID_ACA_GROUP.toString();

    /**
     * Created eagerly, so getGroupInformation never returns null; decoding into an instance that
     * already holds values appends to them.
     */
    private IetfAttribute group = new IetfAttribute();
    
    private static volatile boolean registered = false;

    static {
        register();
    }

    public static void register()
    {
        if (registered) return;
        registered = true;
        
        X509Attribute.registerAttributeType(PKIXAttributeCertificate2008Constants.ID_ACA_GROUP, GroupAttribute.class);
    }
    
    public IetfAttribute getGroupInformation() {
        return group;
    }

    @Override
    protected void decodeValues(Values values) throws DecodingException {
        
        // Any count other than one, including zero, is refused before parsing.
        if (values.size() != 1) {
            throw new DecodingException(StringDecoder.StringTable.decode(24656), -1);
        }

        IetfAttrSyntax ietfAttrSyntax = new IetfAttrSyntax();
        values.get(0).copyContent(ietfAttrSyntax);

        // A failed policy authority check or a wrong value type or tag inside IetfAttribute
        // becomes a DecodingException, with the original error as its cause.
        try {
            group.setASN1IetfAttr(ietfAttrSyntax);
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
            // Fails when the group holds no values, and every failure is rewrapped as
            // EncodingException.
            result[0] = group.getASN1IetfAttrSyntax();
        } catch (Exception e) {
            throw new EncodingException(StringDecoder.StringTable.decode(24621), e);
        }
        return result;
    }

    @Override
    protected void toStringValue(StringBuffer sb, String prefix) {
     
        group.toString(sb, prefix);
    }
}
