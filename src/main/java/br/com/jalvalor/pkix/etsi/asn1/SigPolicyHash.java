package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Hash of the signature policy document.
 * <pre>
 * SigPolicyHash ::= OtherHashAlgAndValue
 * </pre>
 */
public class SigPolicyHash extends OtherHashAlgAndValue {

	public SigPolicyHash() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// This call binds at compile time to the most specific visit overload for SigPolicyHash.
		visitor.visit(this);
	}

}
