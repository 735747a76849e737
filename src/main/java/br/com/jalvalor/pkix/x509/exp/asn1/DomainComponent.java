/*
 * Typed IA5String for a domain component; the String constructor delegates and accept sends the
 * instance to the visitor's DomainComponent overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * DomainComponent ::= IA5String.
 */
public class DomainComponent extends ASN1IA5String {

    public DomainComponent() {
        super();
    }

    public DomainComponent(String value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
