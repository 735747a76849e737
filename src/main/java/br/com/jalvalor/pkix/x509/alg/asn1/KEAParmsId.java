/*
 * Octet string that identifies KEA parameters; the constructors delegate to ASN1OctetString, and
 * accept gives a PKIX1Algorithms88Visitor its KEAParmsId overload.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

/**
 * KEA-Parms-Id ::= OCTET STRING.
 */
public class KEAParmsId
    extends br.com.jalvalor.asn1.ASN1OctetString {

    public KEAParmsId() {
        super();
    }

    public KEAParmsId(byte[] value) {
        super(value);
    }

    /**
     * Takes the value from a ByteSource through the superclass constructor.
     */
    public KEAParmsId(br.com.jalvalor.asn1.ByteSource byteSource) {
        super(byteSource);
    }

    public KEAParmsId(br.com.jalvalor.asn1.ASN1Object template) throws br.com.jalvalor.asn1.EncodingException {
        super(template);
    }

    public void accept(PKIX1Algorithms88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
