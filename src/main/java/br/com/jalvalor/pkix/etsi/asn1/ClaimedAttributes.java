package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * Attributes claimed by the signer.
 * <pre>
 * ClaimedAttributes ::= SEQUENCE OF Attribute
 * </pre>
 */
public class ClaimedAttributes extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// A temporary Attribute records its tags in the shared map and is then dropped.
		new Attribute()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public ClaimedAttributes() {
		// Every instance shares the one static tag map.
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public Attribute get(int index) {
		// The cast relies on every member being an Attribute, which the typed add and insert
		// ensure.
		return (Attribute) get_Object(index);
	}

	/**
	 * Returns this, so that calls can be chained.
	 */
	public ClaimedAttributes add(Attribute member) {
		add_Object(member);
		return this;
	}

	public ClaimedAttributes insert(int index, Attribute member) {
		insert_Object(index, member);
		return this;
	}

	public ClaimedAttributes remove(Attribute member) {
		remove_Object(member);
		return this;
	}

	public ClaimedAttributes remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(Attribute member) {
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
