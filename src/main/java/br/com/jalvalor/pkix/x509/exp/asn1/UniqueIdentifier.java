/*
 * Typed BIT STRING for an issuer or subject unique identifier; content can be given as bytes or as
 * one boolean per bit, both forwarded to CommomBitString.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * UniqueIdentifier ::= BIT STRING.
 */
public class UniqueIdentifier extends CommomBitString {

    public UniqueIdentifier() {
        super();
    }

    public UniqueIdentifier(byte[] content) {
        super(content);
    }

    public UniqueIdentifier(boolean[] content) {
        super(content);
    }

    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
