/*
 * Gives every PKCS5v20Visitor method a default body, so a subclass overrides only the node types
 * it cares about; most of these defaults do nothing.
 */
package br.com.jalvalor.pkcs.pkcs5.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKCS5v20AbstractVisitor implements PKCS5v20Visitor{

	public void visit(PBKDF2Params params) throws VisitorException {
		// Descends into the salt by double dispatch: Salt.accept calls visit(Salt) back on this
		// same visitor, so a subclass override of visit(Salt) also runs here.
		params.getSalt().accept(this);
	}

	public void visit(RC2CBCParameter parameter) throws VisitorException {
	}

	public void visit(DesEde3CBCParamater paramater)
			throws VisitorException {
	}

	public void visit(DesCBCParameter parameter) throws VisitorException {
	}

	public void visit(Salt salt) throws VisitorException {
		salt.which();
	}

	public void visit(PBEParameter parameter) throws VisitorException {
	}

	public void visit(PBES2Params params)
			throws VisitorException {
	}

	public void visit(PBMAC1Params params)
			throws VisitorException {
	}

	public void visit(RC5CBCParameters parameters) throws VisitorException {
	}
}
