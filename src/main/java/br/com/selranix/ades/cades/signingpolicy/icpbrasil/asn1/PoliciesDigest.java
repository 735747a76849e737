/*
 * Decodes a sequence holding a required textual policy digest and optional ASN.1 and XML policy
 * digests, always in that order. Each digest is an OtherHashAlgAndValue read under its own tag.
 * The getters return what the last decodeContent call left, with null for any optional digest that
 * was absent.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;

public class PoliciesDigest extends ASN1Sequence {

	/** Tag for textualPolicyDigest field */
	public static final Tag TEXTUAL_POLICY_DIGEST_TAG = new Tag(2, 0);

	/** Tag for asn1PolicyDigest field */
	public static final Tag ASN1_POLICY_DIGEST_TAG = new Tag(2, 1);

	/** Tag for xmlPolicyDigest field */
	public static final Tag XML_POLICY_DIGEST_TAG = new Tag(2, 2);

	/** Cached field textualPolicyDigest, type OtherHashAlgAndValue */
	private OtherHashAlgAndValue textualPolicyDigest;
	/** Cached field asn1PolicyDigest, type OtherHashAlgAndValue */
	private OtherHashAlgAndValue asn1PolicyDigest;
	/** Cached field xmlPolicyDigest, type OtherHashAlgAndValue */
	private OtherHashAlgAndValue xmlPolicyDigest;

	public void toString(String prefix, StringBuffer sb) {
	}

	protected void recalculateContentSize(Encoder enc) {
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
	}

	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {
		// For example, a length of 40 read at position 100 gives 140; reaching that position means
		// no optional digest follows.
		int _lastPos = dec.getPosition() + length;

		if (textualPolicyDigest == null)
			textualPolicyDigest = new OtherHashAlgAndValue();
		textualPolicyDigest.decode(dec, false, TEXTUAL_POLICY_DIGEST_TAG);
		// With a negative length only an end-of-content tag can end the sequence early; clearing
		// both optional fields stops digests from an earlier decode of this object from surviving.
		if ((length >= 0 && dec.getPosition() >= _lastPos)
				|| dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			asn1PolicyDigest = null;
			xmlPolicyDigest = null;
			return;
		}

		if (dec.peekTag().equals(ASN1_POLICY_DIGEST_TAG)) {
			if (asn1PolicyDigest == null)
				asn1PolicyDigest = new OtherHashAlgAndValue();
			asn1PolicyDigest.decode(dec, false, ASN1_POLICY_DIGEST_TAG);
		} else
			asn1PolicyDigest = null;
		if ((length >= 0 && dec.getPosition() >= _lastPos)
				|| dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			xmlPolicyDigest = null;
			return;
		}

		if (dec.peekTag().equals(XML_POLICY_DIGEST_TAG)) {
			if (xmlPolicyDigest == null)
				xmlPolicyDigest = new OtherHashAlgAndValue();
			xmlPolicyDigest.decode(dec, false, XML_POLICY_DIGEST_TAG);
		} else
			xmlPolicyDigest = null;
	}

	public OtherHashAlgAndValue getTextualPolicyDigest() {
		return textualPolicyDigest;
	}

	public OtherHashAlgAndValue getAsn1PolicyDigest() {
		return asn1PolicyDigest;
	}

	public OtherHashAlgAndValue getXmlPolicyDigest() {
		return xmlPolicyDigest;
	}
}
