package br.com.jalvalor.pkix.x509.extns;

import br.com.jalvalor.misc.Tools;

/**
 * The X509 Unsupported Extension.
 * <p>
 * This class represents an unsupported extension, keeping its encoded value
 * as is.
 */
public class X509UnsupportedExtension extends X509ExtensionObject {

    /**
     * The value bytes are held without being parsed, so an extension of any OID can be passed
     * through unchanged.
     */
    private byte[] encodedValue;

    /**
     * Constructs this Extension Object.
     */
    protected X509UnsupportedExtension() {
        super();
    }

    /**
     * Constructs this Extension Object with the specified arguments.
     *
     * <p>
     * This constructor takes the OID of the extension to be converted to
     * an Unsupported extension, the value (ASN.1 encoded) of the extension,
     * and finally, the criticality.
     *
     * @param oid the OID of the extension
     * @param encodedValue the DER encoding of the value of the extension
     * @param critical the criticality
     */
    public X509UnsupportedExtension(String oid, byte[] encodedValue,
            boolean critical) {
        super(oid, critical);
        this.encodedValue = encodedValue;
    }

    /**
     * <i>Overrides corresponding method in superclass</i>
     */
    protected byte[] getEncodedValue() {
        // Returns the stored array itself, so encoding gives back the exact bytes that were
        // decoded or supplied.
        return encodedValue;
    }

    /**
     * <i>Overrides corresponding method in superclass</i>
     */
    protected void decodeValue(byte[] value) {
        encodedValue = value;
    }

    /**
     * <i>Overrides corresponding method in superclass</i>
     */
    protected void toStringValue(StringBuffer result, String indent) {
        // With no known structure to show, the value is printed as hex.
        Tools.toHex(result, indent, encodedValue);
    }

}
