/*
 * An ASN.1 INTEGER element that passes its value to ASN1Integer. InhibitAnyPolicy has the same
 * shape but is a separate class, so each gets its own visitor overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * SkipCerts ::= INTEGER (0..MAX).
 */
public class SkipCerts extends ASN1Integer {

    public SkipCerts() {
        super();
    }

    public SkipCerts(long value) {
        super(value);
    }

    public SkipCerts(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
