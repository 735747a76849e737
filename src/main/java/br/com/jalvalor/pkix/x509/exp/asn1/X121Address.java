/*
 * Typed NumericString for an X.121 address and the base that NetworkAddress extends; the String,
 * long and BigInteger constructors forward to ASN1NumericString.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * X121Address ::= NumericString (SIZE (1..ub-x121-address-length)).
 */
public class X121Address extends ASN1NumericString {

    public X121Address() {
        super();
    }

    /**
     * The String form keeps leading zeros, which the numeric constructors cannot express.
     */
    public X121Address(String value) {
        super(value);
    }

    public X121Address(long value) {
        super(value);
    }

    public X121Address(java.math.BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
