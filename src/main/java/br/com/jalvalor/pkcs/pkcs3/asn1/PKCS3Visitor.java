package br.com.jalvalor.pkcs.pkcs3.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Visitor of the PKCS3 structures (Visitor design pattern).
 */
public interface PKCS3Visitor {

	/**
	 * The only PKCS3 node type, so implementers need just this overload.
	 */
	void visit(DHParameter obj) throws VisitorException;

}
