/*
 * An ASN.1 INTEGER element that extends ASN1Integer directly rather than SkipCerts, so it gets its
 * own visitor overload. Its constructors pass the value to the base.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * InhibitAnyPolicy ::= SkipCerts.
 */
public class InhibitAnyPolicy extends ASN1Integer {

    public InhibitAnyPolicy() {
        super();
    }

    public InhibitAnyPolicy(long value) {
        super(value);
    }

    public InhibitAnyPolicy(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
