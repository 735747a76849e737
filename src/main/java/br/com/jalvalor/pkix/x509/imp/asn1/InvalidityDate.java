/*
 * An ASN.1 GeneralizedTime element, built empty or from a java.util.Date handed to
 * ASN1GeneralizedTime. accept dispatches to the visitor's InvalidityDate overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.VisitorException;

import java.util.Date;

/**
 * InvalidityDate ::= GeneralizedTime.
 */
public class InvalidityDate extends ASN1GeneralizedTime {

    public InvalidityDate() {
        super();
    }

    public InvalidityDate(Date date) {
        super(date);
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
