package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * References to the revocation data of the attribute authorities.
 * <pre>
 * AttributeRevocationRefs ::= SEQUENCE OF CrlOcspRef
 * </pre>
 */
public class AttributeRevocationRefs extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// A temporary CrlOcspRef supplies its tags to the shared map, and the instance is
		// discarded.
		new CrlOcspRef()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public AttributeRevocationRefs() {
		// All instances decode with the same static tag map.
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public CrlOcspRef get(int index) {
		// The cast relies on every member being a CrlOcspRef, which the typed add and insert keep
		// true.
		return (CrlOcspRef) get_Object(index);
	}

	/**
	 * Returns this, so that calls can be chained.
	 */
	public AttributeRevocationRefs add(CrlOcspRef member) {
		add_Object(member);
		return this;
	}

	public AttributeRevocationRefs insert(int index, CrlOcspRef member) {
		insert_Object(index, member);
		return this;
	}

	public AttributeRevocationRefs remove(CrlOcspRef member) {
		remove_Object(member);
		return this;
	}

	public AttributeRevocationRefs remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(CrlOcspRef member) {
		return indexOf_Object(member);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
