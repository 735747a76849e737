package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * IssuerAltName ::= GeneralNames; only the visitor method differs.
 */
public class IssuerAltName extends GeneralNames {

    /**
     * Overload resolution on this picks visit(IssuerAltName), not the GeneralNames overload.
     */
    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
