package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The values of an IetfAttrSyntax.
 * <pre>
 * values SEQUENCE OF CHOICE {
 *     octets OCTET STRING,
 *     oid    OBJECT IDENTIFIER,
 *     string UTF8String }
 * </pre>
 */
public class Values extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Filling from the element type lets decoding recognise the tag of each alternative:
		// octets, oid and string.
		new ValuesElement()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public Values() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public ValuesElement get(int index) {
		// The cast holds because add and insert only accept ValuesElement.
		return (ValuesElement) get_Object(index);
	}

	public Values add(ValuesElement member) {
		add_Object(member);
		return this;
	}

	public Values insert(int index, ValuesElement member) {
		insert_Object(index, member);
		return this;
	}

	public Values remove(ValuesElement member) {
		remove_Object(member);
		return this;
	}

	public Values remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(ValuesElement member) {
		return indexOf_Object(member);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
