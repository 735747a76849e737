/*
 * Trinomial basis parameter kept as an ASN1Integer subtype, so a PKIX1Algorithms88Visitor can tell
 * it apart through accept.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Trinomial ::= INTEGER.
 */
public class Trinomial extends ASN1Integer {

    public Trinomial() {
        super();
    }

    public Trinomial(long value) {
        super(value);
    }

    public Trinomial(BigInteger value) {
        super(value);
    }

    /**
     * Routes to visit(Trinomial) rather than to a generic integer handler.
     */
    public void accept(PKIX1Algorithms88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
