package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo;

/**
 * Signature on the signature value of another signer.
 * <pre>
 * CounterSignature ::= SignerInfo
 * </pre>
 */
public class CounterSignature extends SignerInfo {

	public CounterSignature() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
