package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.Extension;

/**
 * Extensions asked for in a request.
 * <pre>
 * ExtensionReq ::= SEQUENCE SIZE (1..MAX) OF Extension
 * </pre>
 */
public class ExtensionReq extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Extension comes from the x509 package. Its tags fill this module's map once, at class
		// load.
		new Extension()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public ExtensionReq() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public Extension get(int index) {
		// The cast assumes each element is an Extension.
		return (Extension) get_Object(index);
	}

	/**
	 * Returns this so adds can be chained.
	 */
	public ExtensionReq add(Extension member) {
		add_Object(member);
		return this;
	}

	public ExtensionReq insert(int index, Extension member) {
		insert_Object(index, member);
		return this;
	}

	public ExtensionReq remove(Extension member) {
		remove_Object(member);
		return this;
	}

	/**
	 * Removes by position; the overload above takes the member itself.
	 */
	public ExtensionReq remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(Extension member) {
		return indexOf_Object(member);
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
