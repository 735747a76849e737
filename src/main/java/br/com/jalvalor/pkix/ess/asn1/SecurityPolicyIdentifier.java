package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Identifies the policy of a security label.
 * <pre>
 * SecurityPolicyIdentifier ::= OBJECT IDENTIFIER
 * </pre>
 */
public class SecurityPolicyIdentifier extends ASN1ObjectIdentifier {

	/**
	 * Empty identifier, to be filled by decoding.
	 */
	public SecurityPolicyIdentifier() {
	}

	/**
	 * The dotted text is parsed by the superclass, and a malformed arc raises
	 * NumberFormatException.
	 */
	public SecurityPolicyIdentifier(final String value) throws NumberFormatException {
		super(value);
	}

	public SecurityPolicyIdentifier(final int[] value) {
		super(value);
	}

	public SecurityPolicyIdentifier(final ASN1ObjectIdentifier parent, final int[] arcs) {
		super(parent, arcs);
	}

	public SecurityPolicyIdentifier(final ASN1ObjectIdentifier parent, final String arcs) throws NumberFormatException {
		super(parent, arcs);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		// Overload selection uses the static type SecurityPolicyIdentifier, so the most specific
		// visit method is called.
		visitor.visit(this);
	}

}
