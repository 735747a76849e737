/*
 * A Diffie-Hellman public key holding y with its (p, g) parameters alongside an X.509
 * subject-public-key-info encoding, the format it reports. The numeric constructor encodes at once
 * through ASN1Tool. The byte constructor decodes, checks the algorithm identifier and rebuilds the
 * spec through DHAlgorithmParametersSpi. Any failure in either direction becomes
 * InvalidKeyException, so a constructed key always has both forms.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.pkcs.pkcs3.asn1.DHParameter;
import br.com.jalvalor.pkcs.pkcs3.asn1.PKCS3Constants;

import java.math.BigInteger;
import java.security.InvalidKeyException;

import javax.crypto.spec.DHParameterSpec;

public class DHPublicKey implements javax.crypto.interfaces.DHPublicKey {
    /**
     * The PKCS#3 dhKeyAgreement identifier in dotted form.
     */
    public static final String DH_KEY_AGREEMENT_OID = "1.2.840.113549.1.3.1";

    private BigInteger dh_y;
    private DHParameterSpec dhParamsSpec;
    private byte[] encoded;

    public DHPublicKey(BigInteger dh_y, BigInteger dh_p, BigInteger dh_g) throws InvalidKeyException {
        this.dh_y = dh_y;
        this.dhParamsSpec = new DHParameterSpec(dh_p, dh_g);

        try {
            // Encoding happens immediately, so getEncoded never has to build it later.
            this.encode();
        } catch (Exception x) {
            throw new InvalidKeyException("Invalid key parameters: " + x.getMessage());
        }
    }

    public DHPublicKey(byte[] encoded) throws InvalidKeyException {
        // Kept without copying; getEncoded returns copies of it.
        this.encoded = encoded;

        try {
            this.decode();
        } catch (Exception x) {
            throw new InvalidKeyException("Invalid encoded key: " + x.getMessage());
        }
    }

    public BigInteger getY() {
        return this.dh_y;
    }

    public DHParameterSpec getParams() {
        return this.dhParamsSpec;
    }

    public String getAlgorithm() {
        return "DH";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

    private void encode() throws Exception {
        this.encoded = ASN1Tool.buildPublicKeyInfo(PKCS3Constants.DHKEYAGREEMENT.toString(),
                DHAlgorithmParametersSpi.getDHParameter(this.dhParamsSpec), new ASN1Integer(this.dh_y));
    }

    private void decode() throws Exception {
        DHParameter param = new DHParameter();
        ASN1Integer yvalue = new ASN1Integer();

        // The decoder fills param and yvalue, and false means the identifier is not DH, reported
        // as not a DH public key.
        if (!ASN1Tool.decodeSubjectPublicKeyInfo(encoded,
                    PKCS3Constants.DHKEYAGREEMENT.toString(), param, yvalue)) {
            throw new InvalidKeyException("Not a DH Public key");
        }

        // Rebuilds the spec from the decoded parameters, so getParams matches the encoding.
        this.dhParamsSpec = DHAlgorithmParametersSpi.decodeSpec(param);
        this.dh_y = yvalue.getValue();
    }
}
