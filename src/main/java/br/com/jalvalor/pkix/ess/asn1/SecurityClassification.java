package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Classification of a security label.
 * <pre>
 * SecurityClassification ::= INTEGER {
 *     unmarked (0), unclassified (1), restricted (2),
 *     confidential (3), secret (4), top-secret (5) } (0..ub-integer-options)
 * </pre>
 */
public class SecurityClassification extends ASN1Integer {

	/**
	 * Empty value, to be filled by decoding.
	 */
	public SecurityClassification() {
	}

	public SecurityClassification(final BigInteger value) {
		super(value);
	}

	public SecurityClassification(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		// Overload selection uses the static type SecurityClassification, so the visitor's most
		// specific visit method is called.
		visitor.visit(this);
	}

}
