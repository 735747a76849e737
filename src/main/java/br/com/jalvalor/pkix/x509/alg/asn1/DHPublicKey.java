/*
 * Holds the Diffie-Hellman public value as an ASN1Integer subtype, so a PKIX1Algorithms88Visitor
 * can dispatch on it through accept.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * DHPublicKey ::= INTEGER, the public value y = g^x mod p.
 */
public class DHPublicKey extends ASN1Integer {

    public DHPublicKey() {
        super();
    }

    public DHPublicKey(long value) {
        super(value);
    }

    public DHPublicKey(BigInteger value) {
        super(value);
    }

    /**
     * Calls the DHPublicKey overload, chosen at compile time from this class.
     */
    public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
