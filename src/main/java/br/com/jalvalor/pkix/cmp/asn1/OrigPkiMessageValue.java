/*
 * Subtype of PKIMessages that passes itself to a PKIXCMPVisitor's visit method when accepting one.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class OrigPkiMessageValue extends PKIMessages {

	@Override
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
