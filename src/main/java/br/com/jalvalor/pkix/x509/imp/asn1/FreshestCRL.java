/*
 * Reuses the distribution-point sequence unchanged, only routing visitors to their FreshestCRL
 * visit overload.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class FreshestCRL extends CRLDistributionPoints {

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
