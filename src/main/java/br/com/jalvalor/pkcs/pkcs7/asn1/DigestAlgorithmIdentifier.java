/*
 * Reuses the X.509 AlgorithmIdentifier structure under a digest-specific type so the visitor
 * receives it as one.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class DigestAlgorithmIdentifier
	extends br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier
{
	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
