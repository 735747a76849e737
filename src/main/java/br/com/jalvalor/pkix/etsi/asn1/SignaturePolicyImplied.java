package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Marks that the signature policy is implied by the context.
 * <pre>
 * SignaturePolicyImplied ::= NULL
 * </pre>
 */
public class SignaturePolicyImplied extends ASN1Null {

	/**
	 * A NULL has no content. The presence of this type alone selects the implied alternative of
	 * SignaturePolicy.
	 */
	public SignaturePolicyImplied() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
