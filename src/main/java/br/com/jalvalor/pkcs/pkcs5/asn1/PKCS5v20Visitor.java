/*
 * Gives one typed callback for each PKCS #5 v2.0 parameter node. A node's accept calls
 * visit(this), and Java picks the overload from the node's own type. Any new node type needs an
 * overload here and in every implementation.
 */
package br.com.jalvalor.pkcs.pkcs5.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Visitor of the PKCS5v20 structures (Visitor design pattern).
 */
public interface PKCS5v20Visitor {

	void visit(PBKDF2Params params) throws VisitorException;

	void visit(RC2CBCParameter parameter) throws VisitorException;

	void visit(DesEde3CBCParamater paramater) throws VisitorException;

	void visit(DesCBCParameter parameter) throws VisitorException;

	void visit(Salt salt) throws VisitorException;

	void visit(PBEParameter parameter) throws VisitorException;

	void visit(PBES2Params params) throws VisitorException;

	void visit(PBMAC1Params params) throws VisitorException;

	void visit(RC5CBCParameters parameters) throws VisitorException;

}
