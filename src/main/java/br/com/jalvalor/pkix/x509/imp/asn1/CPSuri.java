/*
 * Typed IA5String for a certification practice statement URI in a policy qualifier; constructors
 * forward and accept calls the visitor's CPSuri overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * CPSuri ::= IA5String.
 */
public class CPSuri extends ASN1IA5String {

    public CPSuri() {
        super();
    }

    public CPSuri(String value) {
        super(value);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
