/*
 * SignerInfo subtype whose accept routes to the visitor's Countersignature overload instead of
 * SignerInfo's; structure and coding come from SignerInfo.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class Countersignature extends SignerInfo {

    public void accept(CryptographicMessageSyntax2004Visitor visitor)
            throws VisitorException {
        visitor.visit(this);
    }

}
