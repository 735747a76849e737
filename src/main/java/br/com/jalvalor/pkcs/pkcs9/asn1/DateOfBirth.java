package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Date of birth of the subject.
 * <pre>
 * DateOfBirth ::= GeneralizedTime
 * </pre>
 */
public class DateOfBirth extends ASN1GeneralizedTime {

	public DateOfBirth() {
	}

	/**
	 * Encoded as GeneralizedTime; the date is passed on to the superclass as given.
	 */
	public DateOfBirth(final java.util.Date value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(DateOfBirth), picked at compile time from the static type.
		visitor.visit(this);
	}

}
