package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.attrcert2.asn1.AttributeCertificate;

/**
 * An element of SignerAttribute.
 * <pre>
 * CHOICE {
 *     claimedAttributes   [0] ClaimedAttributes,
 *     certifiedAttributes [1] CertifiedAttributes }
 * </pre>
 */
public class AttributesSigner extends ASN1Choice {

	/** Tag for the alternative claimedAttributes. */
	public static final Tag CLAIMED_ATTRIBUTES_TAG = new Tag(2, 0);
	/** Tag for the alternative certifiedAttributes. */
	public static final Tag CERTIFIED_ATTRIBUTES_TAG = new Tag(2, 1);

	/**
	 * These indices are the slots of _info and the values stored in the tag map, and which()
	 * returns one of them.
	 */
	public static final int CLAIMED_ATTRIBUTES_INDEX = 0;
	public static final int CERTIFIED_ATTRIBUTES_INDEX = 1;

	/**
	 * Built once in the static block and shared by every instance; the indices are the positions in
	 * _info and the values given to the tag map.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
	/**
	 * Filled only in the static block below and shared by every instance.
	 */
	private static TagMap tagMap = new TagMap();
	static {
		// Each tag map entry and its _info slot must use the same tag and index, or decoding would
		// pick the wrong alternative.
		new ClaimedAttributes().fillTagMap(tagMap, true, CLAIMED_ATTRIBUTES_TAG, CLAIMED_ATTRIBUTES_INDEX);
		_info[0] = new ASN1ChoiceElementInfo(true, CLAIMED_ATTRIBUTES_TAG);
		// The certifiedAttributes alternative is held as an AttributeCertificate, so its setter
		// and getter use that type.
		new AttributeCertificate().fillTagMap(tagMap, true, CERTIFIED_ATTRIBUTES_TAG, CERTIFIED_ATTRIBUTES_INDEX);
		_info[1] = new ASN1ChoiceElementInfo(true, CERTIFIED_ATTRIBUTES_TAG);
	}

	public AttributesSigner() {
		super(tagMap, _info);
	}

	/**
	 * Sets the claimedAttributes alternative.
	 */
	public AttributesSigner setClaimedAttributes(ClaimedAttributes value) {
		// Null is refused, so choosing this alternative always needs a value.
		if (value == null) {
			throw new IllegalArgumentException("claimedAttributes");
		}
		set_Object(CLAIMED_ATTRIBUTES_INDEX, value);
		return this;
	}

	/**
	 * Gets the claimedAttributes alternative; check isClaimedAttributes first, as the cast fails for another alternative.
	 */
	public ClaimedAttributes getClaimedAttributes() {
		// Returns whichever alternative is held, and only the cast fails when it is the other one.
		return (ClaimedAttributes) get_Object();
	}

	/**
	 * which() gives the index set by set_Object, or the one picked from the tag map when decoding.
	 */
	public boolean isClaimedAttributes() {
		return which() == CLAIMED_ATTRIBUTES_INDEX;
	}

	/**
	 * Sets the certifiedAttributes alternative.
	 */
	public AttributesSigner setCertifiedAttributes(AttributeCertificate value) {
		// Null is refused, so choosing this alternative always needs a value.
		if (value == null) {
			throw new IllegalArgumentException("certifiedAttributes");
		}
		set_Object(CERTIFIED_ATTRIBUTES_INDEX, value);
		return this;
	}

	/**
	 * Gets the certifiedAttributes alternative; check isCertifiedAttributes first, as the cast fails for another alternative.
	 */
	public AttributeCertificate getCertifiedAttributes() {
		return (AttributeCertificate) get_Object();
	}

	public boolean isCertifiedAttributes() {
		return which() == CERTIFIED_ATTRIBUTES_INDEX;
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
