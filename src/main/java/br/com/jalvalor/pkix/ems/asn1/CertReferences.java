package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The certification requests an AddExtensions refers to.
 * <pre>
 * certReferences SEQUENCE OF BodyPartID
 * </pre>
 */
public class CertReferences extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once at class initialization. Every instance then decodes elements with the same
		// BodyPartID tags.
		new BodyPartID()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CertReferences() {
		// Starts empty. The ASN.1 here allows zero members.
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public BodyPartID get(int index) {
		// The cast holds while members enter only through the typed add and insert methods.
		// Anything else raises ClassCastException.
		return (BodyPartID) get_Object(index);
	}

	public CertReferences add(BodyPartID member) {
		add_Object(member);
		return this;
	}

	public CertReferences insert(int index, BodyPartID member) {
		insert_Object(index, member);
		return this;
	}

	public CertReferences remove(BodyPartID member) {
		remove_Object(member);
		return this;
	}

	public CertReferences remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(BodyPartID member) {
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
