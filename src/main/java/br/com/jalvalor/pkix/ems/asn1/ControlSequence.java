package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The controls of a PKIData or ResponseBody.
 * <pre>
 * controlSequence SEQUENCE SIZE(0..MAX) OF TaggedAttribute
 * </pre>
 */
public class ControlSequence extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once when the class is loaded. Every ControlSequence then shares the same map, so
		// nothing here may change it per instance.
		new TaggedAttribute()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public ControlSequence() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public TaggedAttribute get(int index) {
		// The cast assumes every element is a TaggedAttribute; another type would throw
		// ClassCastException.
		return (TaggedAttribute) get_Object(index);
	}

	/**
	 * Returns this for chaining, as insert and remove do.
	 */
	public ControlSequence add(TaggedAttribute member) {
		add_Object(member);
		return this;
	}

	public ControlSequence insert(int index, TaggedAttribute member) {
		insert_Object(index, member);
		return this;
	}

	public ControlSequence remove(TaggedAttribute member) {
		remove_Object(member);
		return this;
	}

	public ControlSequence remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(TaggedAttribute member) {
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
