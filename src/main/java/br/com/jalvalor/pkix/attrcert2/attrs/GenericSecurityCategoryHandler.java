package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

/**
 * Handler of a security category whose type has no registered handler: the value is kept as it
 * was read and written back unchanged.
 */
public class GenericSecurityCategoryHandler extends SecurityCategoryHandler {

    private final ASN1ObjectIdentifier type;

    private ASN1Any value;

    public GenericSecurityCategoryHandler(String type) {
        this.type = new ASN1ObjectIdentifier(type);
    }

    protected void decodeValue(ASN1Any sc) throws DecodingException {
        // The value is kept undecoded, so encodeValue writes back exactly what was read.
        this.value = sc;
    }

    public ASN1ObjectIdentifier getSecurityCategoryType() {
        return type;
    }

    /**
     * @return the value as read, or null when none was read
     */
    public ASN1Any getValue() {
        return value;
    }

    protected ASN1Object encodeValue() throws EncodingException {
        // A handler built from the type string alone has no value until decodeValue runs, so
        // encoding it fails here.
        if (value == null)
            throw new EncodingException("security category " + type + " has no value");
        return value;
    }

    protected void appendValue(StringBuffer sb, String prefix) {
        sb.append(prefix).append(type);
        // Without a value, only the type is printed.
        if (value != null) {
            sb.append('\n');
            value.toString(prefix, sb);
        }
    }
}
