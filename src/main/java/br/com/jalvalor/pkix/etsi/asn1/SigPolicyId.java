package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Identifies a signature policy.
 * <pre>
 * SigPolicyId ::= OBJECT IDENTIFIER
 * </pre>
 */
public class SigPolicyId extends ASN1ObjectIdentifier {

	/**
	 * SignaturePolicyId uses this before decoding into a fresh object.
	 */
	public SigPolicyId() {
	}

	/**
	 * Parsing the dotted form may throw NumberFormatException.
	 */
	public SigPolicyId(final String value) throws NumberFormatException {
		super(value);
	}

	public SigPolicyId(final int[] value) {
		super(value);
	}

	public SigPolicyId(final ASN1ObjectIdentifier parent, final int[] arcs) {
		super(parent, arcs);
	}

	public SigPolicyId(final ASN1ObjectIdentifier parent, final String arcs) throws NumberFormatException {
		super(parent, arcs);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// This call binds to the most specific visit overload for SigPolicyId.
		visitor.visit(this);
	}

}
