/*
 * Typed IA5String for an email address attribute; constructors only pass the value to
 * ASN1IA5String, and accept dispatches to the visitor's EmailAddress overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * EmailAddress ::= IA5String (SIZE (1..ub-emailaddress-length)).
 */
public class EmailAddress extends ASN1IA5String {

    public EmailAddress() {
        super();
    }

    public EmailAddress(String value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
