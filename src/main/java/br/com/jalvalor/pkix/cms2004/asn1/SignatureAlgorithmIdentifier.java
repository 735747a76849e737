/*
 * Subtype of AlgorithmIdentifier whose only addition is an accept overload, so CMS visitors
 * receive the signature algorithm through their own visit method.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class SignatureAlgorithmIdentifier extends AlgorithmIdentifier {

	public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
