package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Electronic mail address of the subject.
 * <pre>
 * EmailAddress ::= IA5String
 * </pre>
 */
public class EmailAddress extends ASN1IA5String {

	public EmailAddress() {
	}

	/**
	 * The string is passed on as given; this class does not check the address format.
	 */
	public EmailAddress(final String value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(EmailAddress), picked at compile time.
		visitor.visit(this);
	}

}
