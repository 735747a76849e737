package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Sequence number of a signed message.
 * <pre>
 * SequenceNumber ::= INTEGER
 * </pre>
 */
public class SequenceNumber extends ASN1Integer {

	public SequenceNumber() {
	}

	/**
	 * The value is passed on as given; no range or sign is checked here.
	 */
	public SequenceNumber(final BigInteger value) {
		super(value);
	}

	public SequenceNumber(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(SequenceNumber), picked at compile time.
		visitor.visit(this);
	}

}
