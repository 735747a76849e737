package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Names the subject in an unstructured way.
 * <pre>
 * UnstructuredName ::= PKCS9String
 * </pre>
 */
public class UnstructuredName extends PKCS9String {

	/**
	 * Leaves the value unset; it is normally filled in by decoding.
	 */
	public UnstructuredName() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(UnstructuredName), not visit(PKCS9String).
		visitor.visit(this);
	}

}
