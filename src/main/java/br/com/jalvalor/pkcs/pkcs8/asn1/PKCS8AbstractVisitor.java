/*
 * Base PKCS #8 visitor whose leaf visits do nothing, while the PrivateKeyInfo and
 * EncryptedPrivateKeyInfo visits descend into their children through accept, so a subclass
 * overrides only the nodes it cares about.
 */
package br.com.jalvalor.pkcs.pkcs8.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKCS8AbstractVisitor implements PKCS8Visitor {

	@Override
	public void visit(EncryptedData encryptedData) throws VisitorException {

	}

	@Override
	public void visit(PrivateKey privateKey) throws VisitorException {

	}

	@Override
	public void visit(PrivateKeyInfo privateKeyInfo) throws VisitorException {
		privateKeyInfo.getVersion().accept(this);
		privateKeyInfo.getPrivateKey().accept(this);
		// Attributes is an optional element, so it is visited only when present.
		if (privateKeyInfo.hasAttributes()) {
			privateKeyInfo.getAttributes().accept(this);
		}
	}

	@Override
	public void visit(Version version) throws VisitorException {

	}

	@Override
	public void visit(Attributes attributes) throws VisitorException {

	}
	@Override
	public void visit(EncryptedPrivateKeyInfo encryptedPrivateKeyInfo) throws VisitorException {
		// Only the encrypted data is visited; the algorithm identifier is not passed to this
		// visitor.
		encryptedPrivateKeyInfo.getEncryptedData().accept(this);
	}

}
