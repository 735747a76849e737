/*
 * Declares one visit overload per PKCS #1 structure. Each structure's accept calls visit(this), so
 * the overload picked matches the visited class.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Visitor of the PKCS1 structures (Visitor design pattern).
 */
public interface PKCS1Visitor {

	void visit(RSAESOAEPParams rSAESOAEPParams) throws VisitorException;

	void visit(DigestInfo digestInfo) throws VisitorException;

	void visit(ASN1RSAPublicKey pkcs1RSAPublicKey) throws VisitorException;

	void visit(ASN1RSAPrivateCRTKey pkcs1RSAPrivateCRTKey) throws VisitorException;

	void visit(ASN1RSAPrivateKey pkcs1RSAPrivateKey) throws VisitorException;

}
