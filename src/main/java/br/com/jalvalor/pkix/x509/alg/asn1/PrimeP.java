/*
 * The prime of a prime-field curve, kept as an ASN1Integer subtype with an accept hook for
 * PKIX1Algorithms88Visitor.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Prime-p ::= INTEGER, the field of a prime-p curve.
 */
public class PrimeP extends ASN1Integer {

    public PrimeP() {
        super();
    }

    public PrimeP(long value) {
        super(value);
    }

    public PrimeP(BigInteger value) {
        super(value);
    }

    /**
     * Dispatches to the visit(PrimeP) overload.
     */
    public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
