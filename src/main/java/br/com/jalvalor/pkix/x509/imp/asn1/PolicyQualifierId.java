/*
 * An ASN.1 OBJECT IDENTIFIER element. Every constructor passes its arcs, prefix or dotted text
 * straight to ASN1ObjectIdentifier, and accept selects the visitor's PolicyQualifierId overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * PolicyQualifierId ::= OBJECT IDENTIFIER.
 */
public class PolicyQualifierId extends ASN1ObjectIdentifier {

    public PolicyQualifierId() {
        super();
    }

    public PolicyQualifierId(int[] value) {
        super(value);
    }

    /**
     * The prefix and the arcs both go to the base constructor, which decides how they combine into
     * one identifier.
     */
    public PolicyQualifierId(ASN1ObjectIdentifier prefix, int[] oid) {
        super(prefix, oid);
    }

    public PolicyQualifierId(String dotNotation) throws NumberFormatException {
        super(dotNotation);
    }

    public PolicyQualifierId(ASN1ObjectIdentifier prefix, String dotNotation) throws NumberFormatException {
        super(prefix, dotNotation);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
