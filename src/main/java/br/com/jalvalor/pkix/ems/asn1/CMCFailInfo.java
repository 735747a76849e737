package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Reason why a CMC request failed.
 * <pre>
 * CMCFailInfo ::= INTEGER {
 *     badAlg (0), badMessageCheck (1), badRequest (2), badTime (3), badCertId (4),
 *     unsuportedExt (5), mustArchiveKeys (6), badIdentity (7), popRequired (8),
 *     popFailed (9), noKeyReuse (10), internalCAError (11), tryLater (12) }
 * </pre>
 */
public class CMCFailInfo extends ASN1Integer {

	public CMCFailInfo() {
	}

	public CMCFailInfo(final BigInteger value) {
		super(value);
	}

	/**
	 * Takes any long. The named reasons above run from 0 (badAlg) to 12 (tryLater).
	 */
	public CMCFailInfo(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		// The overload is chosen from the static type of this, so the value arrives as
		// CMCFailInfo.
		visitor.visit(this);
	}

}
