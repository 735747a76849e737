package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Gender of the subject ("M", "F", "m" or "f").
 * <pre>
 * Gender ::= PrintableString
 * </pre>
 */
public class Gender extends ASN1PrintableString {

	public Gender() {
	}

	/**
	 * The string is passed on as given; this class does not restrict it to M, F, m or f.
	 */
	public Gender(final String value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(Gender), picked at compile time.
		visitor.visit(this);
	}

}
