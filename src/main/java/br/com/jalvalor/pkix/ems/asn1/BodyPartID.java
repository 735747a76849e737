package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Identifies a body part of a PKIData or ResponseBody.
 * <pre>
 * BodyPartID ::= INTEGER(0..4294967295)
 * </pre>
 */
public class BodyPartID extends ASN1Integer {

	public BodyPartID() {
	}

	public BodyPartID(final BigInteger value) {
		super(value);
	}

	/**
	 * A long covers the full 0..4294967295 range. Values above int's maximum of 2147483647 need
	 * this or the BigInteger form.
	 */
	public BodyPartID(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
