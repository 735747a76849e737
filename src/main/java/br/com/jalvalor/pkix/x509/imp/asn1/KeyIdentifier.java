/*
 * An ASN.1 octet string that adds no state or encoding of its own: each constructor forwards to
 * the base, and accept adds visitor double dispatch.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

public class KeyIdentifier
    extends br.com.jalvalor.asn1.ASN1OctetString {

    public KeyIdentifier() {
        super();
    }

    public KeyIdentifier(byte[] value) {
        super(value);
    }

    public KeyIdentifier(br.com.jalvalor.asn1.ByteSource byteSource) {
        super(byteSource);
    }

    public KeyIdentifier(br.com.jalvalor.asn1.ASN1Object template) throws br.com.jalvalor.asn1.EncodingException {
        super(template);
    }

    public void accept(PKIX1Implicit88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
