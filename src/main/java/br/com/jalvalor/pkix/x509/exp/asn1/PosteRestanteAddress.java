package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Adds no fields or encoding of its own; all structure comes from PDSParameter, and this class
 * exists so a visitor can tell this parameter apart by its type.
 */
public class PosteRestanteAddress extends PDSParameter {
	/**
	 * Applies the visitor <code>visitor</code> to this object by invoking the
	 * <code>visit</code> method for this object's class. This method is part
	 * of the visitor pattern implementation.
	 * @param visitor The visitor.
	 * @throws VisitorException Any exception thrown by the visitor.
	 */
	public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
		// [Invoke the visit method for this class.]
		visitor.visit(this);
		// [[Invoke the visit method for this class.]]
	}

}
