/*
 * Sends a visitor to its PhysicalDeliveryOfficeNumber overload, which is picked at compile time
 * from the type of this.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PhysicalDeliveryOfficeNumber extends PDSParameter {
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
