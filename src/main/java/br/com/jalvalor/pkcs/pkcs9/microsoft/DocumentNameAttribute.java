/*
 * Carries one document name as an X.509 attribute whose single value is an OCTET STRING of the
 * name's bytes. Loading the class runs register, which adds the class to X509Attribute's type
 * registry under an identifier built from a string-table entry. decodeValues reads the name from
 * decoded values and getAttributeValues writes it back; both use the platform default charset.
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
 * Document name attribute.
 */
public class DocumentNameAttribute extends X509Attribute {

    /**
     * Document name attribute OID constant.
     */
    public static final String OID = "1.3.6.1.4.1.311.88.2.1";

    /**
     * Set by the first register call so later calls return early; volatile publishes the write to
     * other threads.
     */
    private static volatile boolean registered = false;

    static {
        register();
    }

    /**
     * Registers document name attribute.
     */
    public static void register() {
        // The flag is set first, so a registration that throws is not retried by later calls.
        if (registered) {
            // already done
            return;
        } else {
            registered = true;
        }
        X509Attribute.registerAttributeType(
                new ASN1ObjectIdentifier(StringTable.get(242137)),
                DocumentNameAttribute.class);
    }

    /**
     * Stays null until set; encoding a null name throws NullPointerException from getBytes.
     */
    private String name;

    /**
     * Default constructor
     */
    public DocumentNameAttribute(){
    }

    /**
     * @param name Name to be set on this attribute.
     */
    public DocumentNameAttribute(String name) {
        this.name = name;
    }

    /**
     * Gets its name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets its name.
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void decodeValues(Values values) throws DecodingException {
        try {
            ASN1OctetString value = new ASN1OctetString();
            // Only the first value is used.
            values.get(0).copyContent(value);
            this.name = new String(value.getByteArray());
        } catch (Exception e) {
            // Every exception is swallowed; the name falls back to a fixed string-table text
            // rather than raising DecodingException.
            name = StringTable.get(-28163);
        }
    }

    @Override
    public ASN1ObjectIdentifier getAttributeType() {
        // A fresh identifier object per call, from the same entry register uses.
        return new ASN1ObjectIdentifier(StringTable.get(242137));
    }

    @Override
    public ASN1Object[] getAttributeValues() {
        // One value: the name's default-charset bytes in an OCTET STRING.
        return new ASN1Object[] {
            new ASN1OctetString(name.getBytes())
        };
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String level) {
        buffer.append(StringTable.get(2032) + level + StringTable.get(-29843) + this.name);
    }

}
