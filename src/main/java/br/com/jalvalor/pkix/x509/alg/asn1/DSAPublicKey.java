/*
 * Holds the DSA public key Y as an ASN1Integer subtype whose accept sends a visitor to its
 * DSAPublicKey overload.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * DSAPublicKey ::= INTEGER, the public key Y.
 */
public class DSAPublicKey extends ASN1Integer {

    public DSAPublicKey() {
        super();
    }

    public DSAPublicKey(long value) {
        super(value);
    }

    public DSAPublicKey(BigInteger value) {
        super(value);
    }

    /**
     * Any VisitorException from the visitor passes straight to the caller.
     */
    public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
