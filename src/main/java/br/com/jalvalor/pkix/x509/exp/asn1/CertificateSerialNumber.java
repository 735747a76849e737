/*
 * Wraps a certificate serial number as an ASN1Integer; the long and BigInteger constructors pass
 * the value straight up, and accept dispatches on this type.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CertificateSerialNumber ::= INTEGER.
 */
public class CertificateSerialNumber extends ASN1Integer {

    public CertificateSerialNumber() {
        super();
    }

    public CertificateSerialNumber(long value) {
        super(value);
    }

    /**
     * Serial numbers larger than a long can hold must use this BigInteger constructor.
     */
    public CertificateSerialNumber(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
