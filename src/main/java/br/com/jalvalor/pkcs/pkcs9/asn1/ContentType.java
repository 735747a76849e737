package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Type of the signed content.
 * <pre>
 * ContentType ::= OBJECT IDENTIFIER
 * </pre>
 */
public class ContentType extends ASN1ObjectIdentifier {

	/**
	 * Leaves the identifier unset; it is normally filled in by decoding.
	 */
	public ContentType() {
	}

	/**
	 * A malformed dotted string throws NumberFormatException.
	 */
	public ContentType(final String value) throws NumberFormatException {
		super(value);
	}

	public ContentType(final int[] value) {
		super(value);
	}

	/**
	 * Builds the identifier from the parent's arcs followed by the given arcs.
	 */
	public ContentType(final ASN1ObjectIdentifier parent, final int[] arcs) {
		super(parent, arcs);
	}

	/**
	 * Same as the int[] form, with the arcs given as a dotted string; malformed text throws
	 * NumberFormatException.
	 */
	public ContentType(final ASN1ObjectIdentifier parent, final String arcs) throws NumberFormatException {
		super(parent, arcs);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
