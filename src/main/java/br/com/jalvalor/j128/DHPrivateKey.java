/*
 * A Diffie-Hellman private key kept in two matching forms: the value x with the (p, g) parameters,
 * and a PKCS#8 private-key-info encoding. Building from numbers encodes at once through ASN1Tool,
 * with DHAlgorithmParametersSpi turning the spec into its ASN.1 form. Building from bytes decodes,
 * checks the algorithm identifier and converts the decoded parameters back into a spec. Bad input
 * fails the constructor with InvalidKeyException, so every constructed key has both forms set.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.pkcs.pkcs3.asn1.DHParameter;
import br.com.jalvalor.pkcs.pkcs3.asn1.PKCS3Constants;

import java.math.BigInteger;
import java.security.InvalidKeyException;

import javax.crypto.spec.DHParameterSpec;

public class DHPrivateKey implements javax.crypto.interfaces.DHPrivateKey {
    /**
     * The PKCS#3 dhKeyAgreement identifier in dotted form.
     */
    public static final String DH_KEY_AGREEMENT_OID = "1.2.840.113549.1.3.1";
    private BigInteger dh_x;
    private DHParameterSpec dhParamsSpec;
    private byte[] encoded;

    public DHPrivateKey(BigInteger dh_x, BigInteger dh_p, BigInteger dh_g) throws InvalidKeyException {
        this.dh_x = dh_x;
        // The spec is built without a private-value length, so its getL reports zero.
        this.dhParamsSpec = new DHParameterSpec(dh_p, dh_g);

        try {
            // The encoding is built in the constructor, so invalid parameters are rejected here
            // rather than on the first getEncoded.
            this.encode();
        } catch (Exception x) {
            x.printStackTrace(System.out);
            throw new InvalidKeyException("Invalid key parameters: " + x.getMessage());
        }
    }

    public DHPrivateKey(byte[] encoded) throws InvalidKeyException {
        // The bytes are stored as given; decoding fills x and the parameter spec from them.
        this.encoded = encoded;

        try {
            this.decode();
        } catch (Exception x) {
            throw new InvalidKeyException("Invalid encoded key: " + x.getMessage());
        }
    }

    public BigInteger getX() {
        return this.dh_x;
    }

    public DHParameterSpec getParams() {
        return this.dhParamsSpec;
    }

    public String getAlgorithm() {
        return "DH";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        // The encoding is copied out, so callers cannot change the stored form.
        return encoded.clone();
    }

    private void encode() throws Exception {
        this.encoded = ASN1Tool.buildPrivateKeyInfo(PKCS3Constants.DHKEYAGREEMENT.toString(),
                                                    DHAlgorithmParametersSpi.getDHParameter(this.dhParamsSpec),
                                                    new ASN1Integer(this.dh_x)
                                                    );
    }

    private void decode() throws Exception {
        DHParameter param = new DHParameter();
        ASN1Integer xvalue = new ASN1Integer();

        // The private-key-info decoder, given the DH identifier check and an integer target for
        // x; a mismatch throws "Not a DH Private key".
        if (!ASN1Tool.decodePrivateKeyInfo(encoded,
                    PKCS3Constants.DHKEYAGREEMENT.toString(), param, xvalue)) {
            throw new InvalidKeyException("Not a DH Private key");
        }

        // Turns the decoded ASN.1 parameters into the spec that getParams returns.
        this.dhParamsSpec = DHAlgorithmParametersSpi.decodeSpec(param);
        this.dh_x = xvalue.getValue();
    }
}
