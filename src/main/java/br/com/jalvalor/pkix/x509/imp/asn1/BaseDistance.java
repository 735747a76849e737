/*
 * Typed ASN1Integer for a subtree distance; constructors forward unchanged and accept reaches the
 * visitor's BaseDistance overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * BaseDistance ::= INTEGER (0..MAX).
 */
public class BaseDistance extends ASN1Integer {

    public BaseDistance() {
        super();
    }

    public BaseDistance(long value) {
        super(value);
    }

    /**
     * Distances past the range of a long need this BigInteger constructor.
     */
    public BaseDistance(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
