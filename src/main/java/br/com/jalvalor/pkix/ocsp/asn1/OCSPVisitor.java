/*
 * Lists one visit overload per OCSP node type. Because each node's accept passes this with its own
 * static type, Java picks the matching overload at compile time, so an implementation receives the
 * concrete node without casting. A new node type needs an overload here, and every implementing
 * class must then add it.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this);
 * OCSPAbstractVisitor walks the tree through these methods.
 */
public interface OCSPVisitor {

	public void visit(UnknownInfo object) throws VisitorException;

	public void visit(OCSPRequest object) throws VisitorException;

	public void visit(ResponseData object) throws VisitorException;

	public void visit(RequestList object) throws VisitorException;

	public void visit(ServiceLocator object) throws VisitorException;

	public void visit(CrlID object) throws VisitorException;

	public void visit(TBSRequest object) throws VisitorException;

	public void visit(ResponseBytes object) throws VisitorException;

	public void visit(Responses object) throws VisitorException;

	public void visit(CertID object) throws VisitorException;

	public void visit(SingleResponse object) throws VisitorException;

	public void visit(BasicOCSPResponse object) throws VisitorException;

	public void visit(OCSPResponseStatus object) throws VisitorException;

	public void visit(RevokedInfo object) throws VisitorException;

	/**
	 * KeyHash and ArchiveCutoff get their own overloads even though they extend generic octet
	 * string and time types, so a visitor can tell a key hash from any other octet string.
	 */
	public void visit(KeyHash object) throws VisitorException;

	public void visit(Signature object) throws VisitorException;

	public void visit(OCSPResponse object) throws VisitorException;

	public void visit(AcceptableResponses object) throws VisitorException;

	public void visit(ArchiveCutoff object) throws VisitorException;

	public void visit(CertStatus object) throws VisitorException;

	public void visit(Certs object) throws VisitorException;

	public void visit(Request object) throws VisitorException;

	public void visit(ResponderID object) throws VisitorException;

}
