package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Status of a CMC request.
 * <pre>
 * CMCStatus ::= INTEGER {
 *     success (0), -- you got exactly what you asked for
 *     failed (2), -- you don't get it, more information elsewhere in the message
 *     pending (3), -- the request body part has not yet been processed
 *     noSupport (4) -- the requested operation is not supported
 * }
 * </pre>
 */
public class CMCStatus extends ASN1Integer {

	public CMCStatus() {
	}

	public CMCStatus(final BigInteger value) {
		super(value);
	}

	/**
	 * The named values skip 1: success is 0, then failed 2, pending 3 and noSupport 4.
	 */
	public CMCStatus(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		// visit(this) binds to the CMCStatus overload at compile time, not an ASN1Integer one.
		visitor.visit(this);
	}

}
