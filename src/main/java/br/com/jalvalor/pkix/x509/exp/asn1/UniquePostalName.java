package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * UniquePostalName ::= PDSParameter; only the visitor method differs.
 */
public class UniquePostalName extends PDSParameter {

    /**
     * Overload resolution on this picks visit(UniquePostalName), not the PDSParameter overload.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
