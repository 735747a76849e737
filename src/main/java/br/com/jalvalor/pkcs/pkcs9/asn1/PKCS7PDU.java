package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

/**
 * A PKCS #7 message.
 * <pre>
 * PKCS7PDU ::= ContentInfo
 * </pre>
 */
public class PKCS7PDU extends ContentInfo {

	/**
	 * Leaves every field unset; they are normally filled in by decoding.
	 */
	public PKCS7PDU() {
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
