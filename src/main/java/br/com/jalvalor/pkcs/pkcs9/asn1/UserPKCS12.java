package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;

/**
 * A PKCS #12 PFX of the user.
 * <pre>
 * UserPKCS12 ::= PFX
 * </pre>
 */
public class UserPKCS12 extends PFX {

	/**
	 * Leaves every field unset; they are normally filled in by decoding.
	 */
	public UserPKCS12() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Overloads any accept taking another visitor type.
		visitor.visit(this);
	}

}
