package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The CMS messages of a PKIData or ResponseBody.
 * <pre>
 * cmsSequence SEQUENCE SIZE(0..MAX) OF TaggedContentInfo
 * </pre>
 */
public class CmsSequence extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once at class load. tagMap must stay declared above this block, since a static
		// block cannot read a field declared after it.
		new TaggedContentInfo()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CmsSequence() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public TaggedContentInfo get(int index) {
		// The cast assumes every stored element is a TaggedContentInfo.
		return (TaggedContentInfo) get_Object(index);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public CmsSequence add(TaggedContentInfo member) {
		add_Object(member);
		return this;
	}

	public CmsSequence insert(int index, TaggedContentInfo member) {
		insert_Object(index, member);
		return this;
	}

	public CmsSequence remove(TaggedContentInfo member) {
		remove_Object(member);
		return this;
	}

	public CmsSequence remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(TaggedContentInfo member) {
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
