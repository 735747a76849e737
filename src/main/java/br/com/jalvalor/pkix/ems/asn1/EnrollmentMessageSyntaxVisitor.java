/*
 * Declares the callbacks for double dispatch over the enrollment message nodes. A node's
 * accept(visitor) calls visitor.visit(this), and Java picks the overload from the node's
 * compile-time class, so each node class reaches its own method below. Every implementer must
 * supply all the overloads, so a new node type needs a method here and in each implementation. A
 * VisitorException thrown inside a visit passes unchanged out of accept.
 */
package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * EnrollmentMessageSyntaxAbstractVisitor walks the tree through these methods.
 */
public interface EnrollmentMessageSyntaxVisitor {

	public void visit(OtherInfo object) throws VisitorException;

	public void visit(EncryptedPOP object) throws VisitorException;

	public void visit(PKIData object) throws VisitorException;

	public void visit(TaggedRequest object) throws VisitorException;

	public void visit(GetCert object) throws VisitorException;

	public void visit(TaggedCertificationRequest object) throws VisitorException;

	public void visit(BodyList object) throws VisitorException;

	public void visit(AddExtensions object) throws VisitorException;

	public void visit(TaggedAttribute object) throws VisitorException;

	/**
	 * Reached from ControlSequence.accept; the list's elements are TaggedAttribute nodes, which
	 * have their own overload above.
	 */
	public void visit(ControlSequence object) throws VisitorException;

	public void visit(GetCRL object) throws VisitorException;

	public void visit(CertReferences object) throws VisitorException;

	public void visit(CMCStatusInfo object) throws VisitorException;

	public void visit(LraPopWitness object) throws VisitorException;

	public void visit(PendInfo object) throws VisitorException;

	public void visit(ReqSequence object) throws VisitorException;

	public void visit(BodyPartID object) throws VisitorException;

	public void visit(ResponseBody object) throws VisitorException;

	public void visit(CMCCertId object) throws VisitorException;

	/**
	 * Reached from CmsSequence.accept; its elements are TaggedContentInfo nodes, which have their
	 * own overload at the end of this interface.
	 */
	public void visit(CmsSequence object) throws VisitorException;

	public void visit(CMCStatus object) throws VisitorException;

	public void visit(OtherMsg object) throws VisitorException;

	public void visit(OtherMsgSequence object) throws VisitorException;

	public void visit(NoSignatureValue object) throws VisitorException;

	public void visit(CMCFailInfo object) throws VisitorException;

	public void visit(ExtensionReq object) throws VisitorException;

	public void visit(BodyIds object) throws VisitorException;

	public void visit(AttrValues object) throws VisitorException;

	public void visit(RevRequest object) throws VisitorException;

	public void visit(DecryptedPOP object) throws VisitorException;

	public void visit(TaggedContentInfo object) throws VisitorException;

}
