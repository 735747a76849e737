package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The signature policy attribute value.
 * <pre>
 * SignaturePolicy ::= CHOICE {
 *     signaturePolicyId      SignaturePolicyId,
 *     signaturePolicyImplied SignaturePolicyImplied }
 * </pre>
 */
public class SignaturePolicy extends ASN1Choice {


	/**
	 * isSignaturePolicyId and isSignaturePolicyImplied compare which() against these, so they must
	 * stay equal to the values passed to _fillTagMap below.
	 */
	public static final int SIGNATURE_POLICY_ID_INDEX = 0;
	public static final int SIGNATURE_POLICY_IMPLIED_INDEX = 1;

	/**
	 * Built once in the static block and shared by every instance; the indices are the positions in
	 * _info and the values given to the tag map.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
	private static TagMap tagMap = new TagMap();
	static {
		// One alternative is a SEQUENCE and the other a NULL. Their tags differ, so the map can
		// tell them apart when decoding.
		new SignaturePolicyId()._fillTagMap(tagMap, SIGNATURE_POLICY_ID_INDEX);
		_info[0] = new ASN1ChoiceElementInfo();
		new SignaturePolicyImplied()._fillTagMap(tagMap, SIGNATURE_POLICY_IMPLIED_INDEX);
		_info[1] = new ASN1ChoiceElementInfo();
	}

	public SignaturePolicy() {
		super(tagMap, _info);
	}

	/**
	 * Sets the signaturePolicyId alternative.
	 */
	public SignaturePolicy setSignaturePolicyId(SignaturePolicyId value) {
		// Null is rejected, so a set choice always holds an object of the chosen alternative.
		if (value == null) {
			throw new IllegalArgumentException("signaturePolicyId");
		}
		set_Object(SIGNATURE_POLICY_ID_INDEX, value);
		return this;
	}

	/**
	 * Gets the signaturePolicyId alternative; check isSignaturePolicyId first, as the cast fails for another alternative.
	 */
	public SignaturePolicyId getSignaturePolicyId() {
		return (SignaturePolicyId) get_Object();
	}

	public boolean isSignaturePolicyId() {
		return which() == SIGNATURE_POLICY_ID_INDEX;
	}

	/**
	 * Sets the signaturePolicyImplied alternative.
	 */
	public SignaturePolicy setSignaturePolicyImplied(SignaturePolicyImplied value) {
		if (value == null) {
			throw new IllegalArgumentException("signaturePolicyImplied");
		}
		set_Object(SIGNATURE_POLICY_IMPLIED_INDEX, value);
		return this;
	}

	/**
	 * Gets the signaturePolicyImplied alternative; check isSignaturePolicyImplied first, as the cast fails for another alternative.
	 */
	public SignaturePolicyImplied getSignaturePolicyImplied() {
		return (SignaturePolicyImplied) get_Object();
	}

	public boolean isSignaturePolicyImplied() {
		return which() == SIGNATURE_POLICY_IMPLIED_INDEX;
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// This call binds to the visit overload for SignaturePolicy.
		visitor.visit(this);
	}

}
