/*
 * Holds a field element as an octet string; every constructor delegates to ASN1OctetString, and
 * accept sends a visitor to the FieldElement overload.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

/**
 * FieldElement ::= OCTET STRING.
 */
public class FieldElement
    extends br.com.jalvalor.asn1.ASN1OctetString {

    public FieldElement() {
        super();
    }

    public FieldElement(byte[] value) {
        super(value);
    }

    public FieldElement(br.com.jalvalor.asn1.ByteSource byteSource) {
        super(byteSource);
    }

    /**
     * Building from a template can fail with EncodingException, raised by the superclass
     * constructor.
     */
    public FieldElement(br.com.jalvalor.asn1.ASN1Object template) throws br.com.jalvalor.asn1.EncodingException {
        super(template);
    }

    public void accept(PKIX1Algorithms88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
