package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

/**
 * Password with which revocation of a certificate may be asked.
 * <pre>
 * ChallengePassword ::= DirectoryString
 * </pre>
 */
public class ChallengePassword extends DirectoryString {

	/**
	 * Leaves the value unset; it is normally filled in by decoding.
	 */
	public ChallengePassword() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Takes a PKCS9Visitor, so it overloads, rather than overrides, any accept taking another
		// visitor type.
		visitor.visit(this);
	}

}
