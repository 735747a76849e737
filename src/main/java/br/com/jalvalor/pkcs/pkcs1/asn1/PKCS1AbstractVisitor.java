package br.com.jalvalor.pkcs.pkcs1.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * No-op base for PKCS1Visitor; subclasses override only the visits they need.
 */
public class PKCS1AbstractVisitor implements PKCS1Visitor {

	/**
	 * Every visit here is deliberately empty, so unhandled types are silently skipped rather than
	 * rejected.
	 */
	@Override
	public void visit(RSAESOAEPParams rSAESOAEPParams)
			throws VisitorException {
		// Doesn't do anything.
	}

	@Override
	public void visit(DigestInfo digestInfo) throws VisitorException {
		// Doesn't do anything.
	}

	@Override
	public void visit(ASN1RSAPublicKey pkcs1RSAPublicKey)
			throws VisitorException {
		// Doesn't do anything.
	}

	@Override
	public void visit(ASN1RSAPrivateCRTKey pkcs1RSAPrivateCRTKey)
			throws VisitorException {
		// Doesn't do anything.
	}

	@Override
	public void visit(ASN1RSAPrivateKey pkcs1RSAPrivateKey)
			throws VisitorException {
		// Doesn't do anything.
	}

}
