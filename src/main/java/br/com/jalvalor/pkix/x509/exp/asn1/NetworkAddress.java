/*
 * Specialises X121Address only for visiting; every constructor passes its argument to X121Address
 * unchanged.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * NetworkAddress ::= X121Address; only the visitor method differs.
 */
public class NetworkAddress extends X121Address {

    public NetworkAddress() {
        super();
    }

    public NetworkAddress(String value) {
        super(value);
    }

    public NetworkAddress(long value) {
        super(value);
    }

    public NetworkAddress(java.math.BigInteger value) {
        super(value);
    }

    /**
     * This overrides X121Address.accept, so even through an X121Address reference a NetworkAddress
     * reaches the visitor's NetworkAddress overload.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
