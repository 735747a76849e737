/*
 * Typed ASN1Integer whose constructors forward unchanged and whose accept calls the
 * PKIX1Implicit88Visitor overload for BaseCRLNumber.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * BaseCRLNumber ::= CRLNumber, the INTEGER of the delta CRL indicator extension.
 */
public class BaseCRLNumber extends ASN1Integer {

    public BaseCRLNumber() {
        super();
    }

    public BaseCRLNumber(long value) {
        super(value);
    }

    /**
     * CRL numbers beyond the range of a long need this BigInteger constructor.
     */
    public BaseCRLNumber(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
