package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.imp.asn1.PolicyQualifierInfo;

/**
 * The qualifiers of a SignaturePolicyId.
 * <pre>
 * sigPolicyQualifiers SEQUENCE SIZE (1..MAX) OF SigPolicyQualifierInfo
 * </pre>
 */
public class SigPolicyQualifiers extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once per class load. SignaturePolicyId decides whether qualifiers follow by asking
		// a fresh instance's hasTag, so this map must hold every PolicyQualifierInfo tag.
		new PolicyQualifierInfo()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public SigPolicyQualifiers() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public PolicyQualifierInfo get(int index) {
		return (PolicyQualifierInfo) get_Object(index);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public SigPolicyQualifiers add(PolicyQualifierInfo member) {
		add_Object(member);
		return this;
	}

	public SigPolicyQualifiers insert(int index, PolicyQualifierInfo member) {
		insert_Object(index, member);
		return this;
	}

	public SigPolicyQualifiers remove(PolicyQualifierInfo member) {
		remove_Object(member);
		return this;
	}

	/**
	 * remove(int) removes by position and this overload by member; a literal null argument picks
	 * this one.
	 */
	public SigPolicyQualifiers remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(PolicyQualifierInfo member) {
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
