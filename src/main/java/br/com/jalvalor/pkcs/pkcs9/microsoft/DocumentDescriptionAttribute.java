/*
 * Carries one text description as an X.509 attribute whose single value is an OCTET STRING holding
 * the text's bytes. The static initializer calls register when the class is initialized, which
 * records the class in X509Attribute's type registry under an identifier built from a string-table
 * entry. decodeValues fills the description from decoded values, getAttributeValues turns it back
 * into bytes, and toStringValue prints it. Both conversions use the platform default charset, so
 * the text round-trips only when encoding and decoding run under the same charset.
 */
package br.com.jalvalor.pkcs.pkcs9.microsoft;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * Document description attribute.
 */
public class DocumentDescriptionAttribute extends X509Attribute {

    /**
     * Document description attribute OID constant.
     */
    public static final String OID = "1.3.6.1.4.1.311.88.2.2";

    /**
     * Set by the first register call so later calls return early; volatile makes that write
     * visible to other threads.
     */
    private static volatile boolean registered = false;

    static {
        register();
    }

    /**
     * Registers document description attribute.
     */
    public static void register() {
        // The flag is set before registerAttributeType runs, so if registration throws, later
        // calls still skip it.
        if (registered) {
            // already done
            return;
        } else {
            registered = true;
        }
        X509Attribute.registerAttributeType(
                new ASN1ObjectIdentifier(StringTable.get(242173)),
                DocumentDescriptionAttribute.class);
    }

    /**
     * Null until set by a constructor, setter or decodeValues; getAttributeValues calls getBytes
     * on it, so encoding with no description throws NullPointerException.
     */
    private String description;

    /**
     * Default constructor
     */
    public DocumentDescriptionAttribute(){
    }

    /**
     * @param description Description to be set on this attribute.
     */
    public DocumentDescriptionAttribute(String description) {
        this.description = description;
    }

    /**
     * Gets its description.
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets its description.
     *
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    protected void decodeValues(Values values) throws DecodingException {
        try {
            ASN1OctetString value = new ASN1OctetString();
            // Only the first value is read and any further values are ignored.
            values.get(0).copyContent(value);
            this.description = new String(value.getByteArray());
        } catch (Exception e) {
            // Any exception while reading is caught, so decoding never fails here; the description
            // becomes a fixed string-table text instead.
            description = StringTable.get(-28163);
        }
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        // Builds a new identifier object on each call from the same string-table entry that
        // register uses.
        return new ASN1ObjectIdentifier(StringTable.get(242173));
    }

    @Override
    public ASN1Object[] getAttributeValues() {
        return new ASN1Object[] {
            new ASN1OctetString(description.getBytes())
        };
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String level) {
        // One line: a string-table prefix, the indent level, a label, then the raw text.
        buffer.append(StringTable.get(2032) + level + StringTable.get(242160) + this.description);
    }

}
