/*
 * Holds the inhibit-any-policy skip count as a BigInteger and moves it to and from an
 * InhibitAnyPolicy ASN.1 object when the base class asks for the encoded value or hands over bytes
 * to decode.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.imp.asn1.InhibitAnyPolicy;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

import java.math.BigInteger;

public class X509InhibitAnyPolicyExtension extends X509ExtensionObject {

	public static final String OID = getDefOID();
	
    private BigInteger skipCerts;
	
    public static String getDefOID() {
    	return PKIX1Implicit88Constants.ID_CE_INHIBITANYPOLICY.toString();
    }

    protected X509InhibitAnyPolicyExtension() {
    }

    /**
     * The int form is widened with BigInteger.valueOf, so 3 becomes BigInteger 3, and both
     * constructors end with the same state.
     */
    public X509InhibitAnyPolicyExtension(int skipCerts, boolean critical) {
        this(BigInteger.valueOf(skipCerts), critical);
    }

    public X509InhibitAnyPolicyExtension(BigInteger skipCerts, boolean critical) {
        super(OID, critical);
        this.skipCerts = skipCerts;
    }

    public BigInteger getSkipCerts() {
        return skipCerts;
    }

    /**
     * BigInteger.intValue keeps only the low-order 32 bits, so counts outside the int range come
     * back altered; skipCerts must be set before this call.
     */
    public int getSkipCertsAsInt() {
        return skipCerts.intValue();
    }

    public void setSkipCerts(int skipCerts) {
        this.skipCerts = BigInteger.valueOf(skipCerts);
    }

    public void setSkipCerts(BigInteger skipCerts) {
        this.skipCerts = skipCerts;
    }

    protected byte[] getEncodedValue() throws EncodingException {
        InhibitAnyPolicy object = new InhibitAnyPolicy(skipCerts);

        return object.getBytes();
    }

    /**
     * Replaces skipCerts with the decoded INTEGER; nothing else is kept.
     */
    protected void decodeValue(byte[] bytes) throws DecodingException {

        InhibitAnyPolicy object = new InhibitAnyPolicy();

        object.decode(bytes);

        skipCerts = object.getValue();
    }

    protected void toStringValue(StringBuffer sb, String indentStr) {
        sb.append(StringTable.lookup(15177) + skipCerts + StringTable.lookup(2270));
    }
}
