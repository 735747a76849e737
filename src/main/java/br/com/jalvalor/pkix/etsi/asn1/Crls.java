package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The CRL references of a CRLListID.
 * <pre>
 * crls SEQUENCE OF CrlValidatedID
 * </pre>
 */
public class Crls extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// A throwaway CrlValidatedID fills the shared map once, at class load. All instances pass
		// this same map to the superclass.
		new CrlValidatedID()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public Crls() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public CrlValidatedID get(int index) {
		// The cast holds only while members enter through the typed methods here.
		return (CrlValidatedID) get_Object(index);
	}

	/**
	 * Mutators return this for chaining.
	 */
	public Crls add(CrlValidatedID member) {
		add_Object(member);
		return this;
	}

	public Crls insert(int index, CrlValidatedID member) {
		insert_Object(index, member);
		return this;
	}

	public Crls remove(CrlValidatedID member) {
		remove_Object(member);
		return this;
	}

	public Crls remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(CrlValidatedID member) {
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
