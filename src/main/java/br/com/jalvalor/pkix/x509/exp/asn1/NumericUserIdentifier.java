/*
 * Typed NumericString for a numeric user identifier; the String, long and BigInteger constructors
 * all forward to ASN1NumericString, and accept dispatches to the matching visitor overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * NumericUserIdentifier ::= NumericString (SIZE (1..ub-numeric-user-id-length)).
 */
public class NumericUserIdentifier extends ASN1NumericString {

    public NumericUserIdentifier() {
        super();
    }

    /**
     * Use the String form to keep leading zeros, which a long or BigInteger value cannot carry.
     */
    public NumericUserIdentifier(String value) {
        super(value);
    }

    public NumericUserIdentifier(long value) {
        super(value);
    }

    public NumericUserIdentifier(java.math.BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
