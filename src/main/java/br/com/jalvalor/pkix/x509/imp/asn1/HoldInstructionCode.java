/*
 * An ASN.1 OBJECT IDENTIFIER element. Every constructor passes its arcs, prefix or dotted text
 * straight to ASN1ObjectIdentifier, and accept selects the visitor's HoldInstructionCode overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * HoldInstructionCode ::= OBJECT IDENTIFIER.
 */
public class HoldInstructionCode extends ASN1ObjectIdentifier {

    public HoldInstructionCode() {
        super();
    }

    public HoldInstructionCode(int[] value) {
        super(value);
    }

    /**
     * The prefix and the arcs both go to the base constructor, which decides how they combine into
     * one identifier.
     */
    public HoldInstructionCode(ASN1ObjectIdentifier prefix, int[] oid) {
        super(prefix, oid);
    }

    public HoldInstructionCode(String dotNotation) throws NumberFormatException {
        super(dotNotation);
    }

    public HoldInstructionCode(ASN1ObjectIdentifier prefix, String dotNotation) throws NumberFormatException {
        super(prefix, dotNotation);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
