package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * SubjectInfoAccessSyntax ::= SEQUENCE SIZE (1..MAX) OF AccessDescription. Same structure as InfoAccessSyntax;
 * only the visitor method differs.
 */
public class SubjectInfoAccessSyntax extends InfoAccessSyntax {

    /**
     * Calls the SubjectInfoAccessSyntax overload, so it is told apart from InfoAccessSyntax.
     */
    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
