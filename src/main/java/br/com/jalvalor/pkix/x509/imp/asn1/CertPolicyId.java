/*
 * An ASN.1 OBJECT IDENTIFIER element. Every constructor passes its arcs, prefix or dotted text
 * straight to ASN1ObjectIdentifier, and accept selects the visitor's CertPolicyId overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * CertPolicyId ::= OBJECT IDENTIFIER.
 */
public class CertPolicyId extends ASN1ObjectIdentifier {

    public CertPolicyId() {
        super();
    }

    public CertPolicyId(int[] value) {
        super(value);
    }

    public CertPolicyId(ASN1ObjectIdentifier prefix, int[] oid) {
        super(prefix, oid);
    }

    /**
     * A NumberFormatException raised by the base parse of the dotted text passes through
     * unchanged.
     */
    public CertPolicyId(String dotNotation) throws NumberFormatException {
        super(dotNotation);
    }

    public CertPolicyId(ASN1ObjectIdentifier prefix, String dotNotation) throws NumberFormatException {
        super(prefix, dotNotation);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
