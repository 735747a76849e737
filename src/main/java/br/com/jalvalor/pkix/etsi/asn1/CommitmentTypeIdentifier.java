package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Identifies a commitment type.
 * <pre>
 * CommitmentTypeIdentifier ::= OBJECT IDENTIFIER
 * </pre>
 */
public class CommitmentTypeIdentifier extends ASN1ObjectIdentifier {

	/**
	 * Empty identifier, to be filled by decoding.
	 */
	public CommitmentTypeIdentifier() {
	}

	/**
	 * The dotted text is parsed by the superclass, and a malformed arc raises
	 * NumberFormatException.
	 */
	public CommitmentTypeIdentifier(final String value) throws NumberFormatException {
		super(value);
	}

	public CommitmentTypeIdentifier(final int[] value) {
		super(value);
	}

	public CommitmentTypeIdentifier(final ASN1ObjectIdentifier parent, final int[] arcs) {
		super(parent, arcs);
	}

	public CommitmentTypeIdentifier(final ASN1ObjectIdentifier parent, final String arcs) throws NumberFormatException {
		super(parent, arcs);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// Overload selection uses the static type CommitmentTypeIdentifier, so the most specific
		// visit method is called.
		visitor.visit(this);
	}

}
