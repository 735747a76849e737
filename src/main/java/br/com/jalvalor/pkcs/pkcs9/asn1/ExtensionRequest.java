package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;

/**
 * Extensions asked for in a certification request.
 * <pre>
 * ExtensionRequest ::= Extensions
 * </pre>
 */
public class ExtensionRequest extends Extensions {

	/**
	 * Starts with no extensions; they are normally filled in by decoding.
	 */
	public ExtensionRequest() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Overloads, rather than overrides, any accept taking another visitor type.
		visitor.visit(this);
	}

}
