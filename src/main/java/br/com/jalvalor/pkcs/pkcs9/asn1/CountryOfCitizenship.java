package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Country of citizenship of the subject (ISO 3166 code).
 * <pre>
 * CountryOfCitizenship ::= PrintableString
 * </pre>
 */
public class CountryOfCitizenship extends ASN1PrintableString {

	public CountryOfCitizenship() {
	}

	/**
	 * The string is passed on as given; this class does not check that it is an ISO 3166 code.
	 */
	public CountryOfCitizenship(final String value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(CountryOfCitizenship), picked at compile time from the static type.
		visitor.visit(this);
	}

}
