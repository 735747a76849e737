package br.com.jalvalor.pkix.attrcert1.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * AttributeCertificateVersion1AbstractVisitor walks the tree through these methods.
 */
public interface AttributeCertificateVersion1Visitor {

	/**
	 * Adding a node type to this module needs a new overload here, which every implementation must
	 * then provide.
	 */
	public void visit(AttributeCertificateInfoV1 object) throws VisitorException;

	public void visit(Attributes object) throws VisitorException;

	public void visit(AttCertVersionV1 object) throws VisitorException;

	public void visit(Subject object) throws VisitorException;

	public void visit(AttributeCertificateV1 object) throws VisitorException;

}
