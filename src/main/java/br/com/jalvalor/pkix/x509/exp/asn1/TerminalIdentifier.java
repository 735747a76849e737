/*
 * Typed PrintableString for a terminal identifier; both constructors forward to
 * ASN1PrintableString and accept hands the instance to the visitor's TerminalIdentifier overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * TerminalIdentifier ::= PrintableString (SIZE (1..ub-terminal-id-length)).
 */
public class TerminalIdentifier extends ASN1PrintableString {

    public TerminalIdentifier() {
        super();
    }

    public TerminalIdentifier(String value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
