/*
 * Gives one typed callback for each PKCS #12 ASN.1 node. Each node's accept(PKCS12Visitor) calls
 * visitor.visit(this), and Java picks the overload from the static type of this, so a visitor
 * receives the exact type without casts. KeyBag, for example, reaches visit(KeyBag) even though it
 * extends PrivateKeyInfo. A new node type needs a new overload here, which every implementing
 * class must then provide.
 */
package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Visitor of the PKCS12 structures (Visitor design pattern).
 */
public interface PKCS12Visitor {

	void visit(CertBag certBag) throws VisitorException;

	void visit(SecretBag secretBag) throws VisitorException;

	void visit(SafeBag safeBag) throws VisitorException;

	void visit(SdsiCertificate sdsiCertificate) throws VisitorException;

	void visit(X509CRL x509CRL) throws VisitorException;

	void visit(SafeContents safeContents) throws VisitorException;

	void visit(X509Certificate x509Certificate) throws VisitorException;

	void visit(MacData macData) throws VisitorException;

	void visit(KeyBag keyBag) throws VisitorException;

	void visit(PKCS8ShroudedKeyBag pkcs8ShroudedKeyBag) throws VisitorException;

	void visit(BagAttributes bagAttributes) throws VisitorException;

	void visit(PFX pfx) throws VisitorException;

	void visit(CRLBag crlBag) throws VisitorException;

	void visit(AuthenticatedSafe authenticatedSafe) throws VisitorException;

}
