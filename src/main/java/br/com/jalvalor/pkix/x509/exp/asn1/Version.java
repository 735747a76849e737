/*
 * Holds the certificate version INTEGER; V1, V2 and V3 are shared constants, and accept dispatches
 * to the visitor's Version overload.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Version ::= INTEGER { v1(0), v2(1), v3(2) }.
 */
public class Version extends ASN1Integer {
    /**
     * The encoded value is one less than the version name: V3 holds 2 and V1 holds 0.
     */
    public static final Version V1 = new Version(0);

    public static final Version V2 = new Version(1);

    public static final Version V3 = new Version(2);

    public Version() {
        super();
    }

    public Version(long value) {
        super(value);
    }

    public Version(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
