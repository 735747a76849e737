/*
 * Carries an elliptic curve point as raw octets; ASN1OctetString supplies the storage and
 * encoding, and accept lets a visitor dispatch on it.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

/**
 * ECPoint ::= OCTET STRING.
 */
public class ECPoint
    extends br.com.jalvalor.asn1.ASN1OctetString {

    public ECPoint() {
        super();
    }

    public ECPoint(byte[] value) {
        super(value);
    }

    public ECPoint(br.com.jalvalor.asn1.ByteSource byteSource) {
        super(byteSource);
    }

    /**
     * Builds the value from a template object in the superclass, which may throw
     * EncodingException.
     */
    public ECPoint(br.com.jalvalor.asn1.ASN1Object template) throws br.com.jalvalor.asn1.EncodingException {
        super(template);
    }

    public void accept(PKIX1Algorithms88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
