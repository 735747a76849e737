/*
 * Typed PrintableString for the ORAddress common name; both constructors only delegate, and accept
 * routes the instance to the visitor's CommonName overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * CommonName ::= PrintableString (SIZE (1..ub-common-name-length)), of the ORAddress.
 */
public class CommonName extends ASN1PrintableString {

    public CommonName() {
        super();
    }

    public CommonName(String value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
