/*
 * Gives one typed callback for each PKCS #8 node. EncryptedData and PrivateKey here are this
 * package's ASN.1 types, not the PKCS #7 EncryptedData or java.security.PrivateKey.
 */
package br.com.jalvalor.pkcs.pkcs8.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Visitor of the PKCS8 structures (Visitor design pattern).
 */
public interface PKCS8Visitor {

	void visit(EncryptedData encryptedData) throws VisitorException;

	void visit(PrivateKey privateKey) throws VisitorException;

	void visit(PrivateKeyInfo privateKeyInfo) throws VisitorException;

	void visit(Version version) throws VisitorException;

	void visit(Attributes attributes) throws VisitorException;

	void visit(EncryptedPrivateKeyInfo encryptedPrivateKeyInfo) throws VisitorException;

}
