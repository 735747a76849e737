package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Attributes of the signer, claimed or certified.
 * <pre>
 * SignerAttribute ::= SEQUENCE OF AttributesSigner
 * </pre>
 */
public class SignerAttribute extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once per class load. A throwaway AttributesSigner registers its tags in the map
		// that every SignerAttribute shares.
		new AttributesSigner()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public SignerAttribute() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public AttributesSigner get(int index) {
		return (AttributesSigner) get_Object(index);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public SignerAttribute add(AttributesSigner member) {
		add_Object(member);
		return this;
	}

	public SignerAttribute insert(int index, AttributesSigner member) {
		insert_Object(index, member);
		return this;
	}

	public SignerAttribute remove(AttributesSigner member) {
		remove_Object(member);
		return this;
	}

	/**
	 * remove(AttributesSigner) removes by member and this overload by position.
	 */
	public SignerAttribute remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(AttributesSigner member) {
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
