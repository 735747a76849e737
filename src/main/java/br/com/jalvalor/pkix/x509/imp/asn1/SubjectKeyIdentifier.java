package br.com.jalvalor.pkix.x509.imp.asn1;

/**
 * SubjectKeyIdentifier ::= KeyIdentifier; all constructors delegate unchanged and only the
 * visitor dispatch differs.
 */
public class SubjectKeyIdentifier
    extends KeyIdentifier {

    public SubjectKeyIdentifier() {
        super();
    }

    /**
     * The array goes to KeyIdentifier as given.
     */
    public SubjectKeyIdentifier(byte[] value) {
        super(value);
    }

    public SubjectKeyIdentifier(br.com.jalvalor.asn1.ByteSource byteSource) {
        super(byteSource);
    }

    /**
     * EncodingException is declared because the KeyIdentifier constructor it delegates to declares
     * it.
     */
    public SubjectKeyIdentifier(br.com.jalvalor.asn1.ASN1Object template) throws br.com.jalvalor.asn1.EncodingException {
        super(template);
    }

    /**
     * Selects the SubjectKeyIdentifier overload of the visitor.
     */
    public void accept(PKIX1Implicit88Visitor vis)
        throws br.com.jalvalor.asn1.VisitorException {
        vis.visit(this);
    }

}
