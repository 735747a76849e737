/*
 * An ASN.1 INTEGER element whose constructors hand their value straight to ASN1Integer. It differs
 * from its base only in its accept method.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CRLNumber ::= INTEGER (0..MAX).
 */
public class CRLNumber extends ASN1Integer {

    public CRLNumber() {
        super();
    }

    public CRLNumber(long value) {
        super(value);
    }

    public CRLNumber(BigInteger value) {
        super(value);
    }

    /**
     * Here `this` has static type CRLNumber, so Java picks the visitor's CRLNumber overload at
     * compile time.
     */
    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
