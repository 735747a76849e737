package br.com.jalvalor.pkix.tsp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this);
 * PKIXTSPAbstractVisitor walks the tree through these methods.
 */
public interface PKIXTSPVisitor {

	/**
	 * Overloads are picked by the static type in each accept, so a new node type needs its own
	 * overload here and its own accept.
	 */
	public void visit(Accuracy object) throws VisitorException;

	public void visit(MessageImprint object) throws VisitorException;

	public void visit(PKIFailureInfo object) throws VisitorException;

	public void visit(PKIStatus object) throws VisitorException;

	public void visit(PKIStatusInfo object) throws VisitorException;

	public void visit(TSAPolicyId object) throws VisitorException;

	public void visit(TSTInfo object) throws VisitorException;

	public void visit(TimeStampReq object) throws VisitorException;

	public void visit(TimeStampResp object) throws VisitorException;

	public void visit(TimeStampToken object) throws VisitorException;

}
