package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.imp.asn1.PolicyInformation;

/**
 * The policies of OtherSigningCertificate.
 * <pre>
 * policies SEQUENCE OF PolicyInformation
 * </pre>
 */
public class Policies extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once per class load. A throwaway PolicyInformation registers its tags in a map
		// shared by every Policies instance, so the map must not change after this block.
		new PolicyInformation()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public Policies() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public PolicyInformation get(int index) {
		return (PolicyInformation) get_Object(index);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Policies add(PolicyInformation member) {
		add_Object(member);
		return this;
	}

	public Policies insert(int index, PolicyInformation member) {
		insert_Object(index, member);
		return this;
	}

	/**
	 * remove(int) removes by position and this overload by member; a literal null argument picks
	 * this one.
	 */
	public Policies remove(PolicyInformation member) {
		remove_Object(member);
		return this;
	}

	public Policies remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(PolicyInformation member) {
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
