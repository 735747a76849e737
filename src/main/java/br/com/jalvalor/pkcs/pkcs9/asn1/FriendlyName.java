package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * User-friendly name of the object.
 * <pre>
 * FriendlyName ::= BMPString
 * </pre>
 */
public class FriendlyName extends ASN1BMPString {

	public FriendlyName() {
	}

	/**
	 * The string is passed on as given, to be encoded as a BMPString.
	 */
	public FriendlyName(final String value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(FriendlyName), picked at compile time from the static type.
		visitor.visit(this);
	}

}
