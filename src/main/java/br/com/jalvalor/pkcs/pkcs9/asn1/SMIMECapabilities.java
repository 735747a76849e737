package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The S/MIME capabilities of a signer.
 * <pre>
 * SMIMECapabilities ::= SEQUENCE OF SMIMECapability
 * </pre>
 */
public class SMIMECapabilities extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once at class load; every instance shares this one map, filled from an element
		// prototype.
		new SMIMECapability()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public SMIMECapabilities() {
		// Starts with no elements and hands the shared tag map to the superclass.
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public SMIMECapability get(int index) {
		// Throws ClassCastException if the stored element is not an SMIMECapability.
		return (SMIMECapability) get_Object(index);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public SMIMECapabilities add(SMIMECapability member) {
		add_Object(member);
		return this;
	}

	public SMIMECapabilities insert(int index, SMIMECapability member) {
		insert_Object(index, member);
		return this;
	}

	public SMIMECapabilities remove(SMIMECapability member) {
		remove_Object(member);
		return this;
	}

	public SMIMECapabilities remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(SMIMECapability member) {
		return indexOf_Object(member);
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
