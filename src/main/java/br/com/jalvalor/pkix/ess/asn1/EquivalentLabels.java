package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Security labels equivalent to the one of the message.
 * <pre>
 * EquivalentLabels ::= SEQUENCE OF ESSSecurityLabel
 * </pre>
 */
public class EquivalentLabels extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Built once when the class loads and shared by all instances. The field must stay
		// declared above this block.
		new ESSSecurityLabel()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public EquivalentLabels() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public ESSSecurityLabel get(int index) {
		// The cast assumes every element is an ESSSecurityLabel.
		return (ESSSecurityLabel) get_Object(index);
	}

	/**
	 * Returns this, like insert and remove, so calls can be chained.
	 */
	public EquivalentLabels add(ESSSecurityLabel member) {
		add_Object(member);
		return this;
	}

	public EquivalentLabels insert(int index, ESSSecurityLabel member) {
		insert_Object(index, member);
		return this;
	}

	public EquivalentLabels remove(ESSSecurityLabel member) {
		remove_Object(member);
		return this;
	}

	public EquivalentLabels remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(ESSSecurityLabel member) {
		return indexOf_Object(member);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
