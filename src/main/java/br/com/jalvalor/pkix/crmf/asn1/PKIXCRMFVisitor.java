/*
 * One visit overload for each CRMF node type. Each node's accept calls visit(this), and the static
 * type of this chooses the overload at compile time. Alias subclasses such as OldCertId and
 * CertReq override accept, so they reach their own overload and not their parent's. Any overload
 * may throw VisitorException, and accept passes it up to its caller.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this);
 * PKIXCRMFAbstractVisitor walks the tree through these methods.
 */
public interface PKIXCRMFVisitor {

	public void visit(OptionalValidity object) throws VisitorException;

	public void visit(PKIArchiveOptions object) throws VisitorException;

	public void visit(POPOPrivKey object) throws VisitorException;

	public void visit(Authenticator object) throws VisitorException;

	public void visit(POPOSigningKeyInput object) throws VisitorException;

	/**
	 * Receives OldCertId objects even though OldCertId extends CertId, because OldCertId.accept
	 * overrides the CertId dispatch.
	 */
	public void visit(OldCertId object) throws VisitorException;

	public void visit(PKMACValue object) throws VisitorException;

	public void visit(CertReqMsg object) throws VisitorException;

	public void visit(KeyGenParameters object) throws VisitorException;

	public void visit(UTF8Pairs object) throws VisitorException;

	public void visit(RegToken object) throws VisitorException;

	/**
	 * Called for plain CertRequest objects only; CertReq instances go to visit(CertReq) through
	 * their overriding accept.
	 */
	public void visit(CertRequest object) throws VisitorException;

	public void visit(EncryptedKey object) throws VisitorException;

	public void visit(Controls object) throws VisitorException;

	public void visit(CertReqMessages object) throws VisitorException;

	/**
	 * Reached from CertReq.accept, where this has the static type CertReq, so the more specific
	 * overload wins over visit(CertRequest).
	 */
	public void visit(CertReq object) throws VisitorException;

	public void visit(RegInfo object) throws VisitorException;

	public void visit(CertId object) throws VisitorException;

	public void visit(ProtocolEncrKey object) throws VisitorException;

	public void visit(SubsequentMessage object) throws VisitorException;

	public void visit(POPOSigningKey object) throws VisitorException;

	public void visit(AuthInfo object) throws VisitorException;

	public void visit(SinglePubInfo object) throws VisitorException;

	public void visit(EncryptedValue object) throws VisitorException;

	public void visit(CertTemplate object) throws VisitorException;

	public void visit(PubInfos object) throws VisitorException;

	public void visit(ProofOfPossession object) throws VisitorException;

	public void visit(PKIPublicationInfo object) throws VisitorException;

}
