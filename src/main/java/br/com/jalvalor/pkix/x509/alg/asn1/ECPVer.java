/*
 * Version number of explicit EC parameters, kept as an ASN1Integer subtype with a visitor hook.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * ECPVer ::= INTEGER { ecpVer1(1) }.
 */
public class ECPVer extends ASN1Integer {
    /**
     * Shared constant for ecpVer1, built through the long constructor with the value 1.
     */
    public static final ECPVer ECP_VER1 = new ECPVer(1);

    public ECPVer() {
        super();
    }

    public ECPVer(long value) {
        super(value);
    }

    public ECPVer(BigInteger value) {
        super(value);
    }

    public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
