/*
 * Decodes a sequence of up to three policy URIs as IA5 strings: a required textual one, then an
 * optional ASN.1 one and an optional XML one, each recognised by its own tag. decodeContent sets
 * the fields in that order and the getters only read them.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;

public class PoliciesURI extends ASN1Sequence {

	/** Tag for textualPolicyURI field */
	public static final Tag TEXTUAL_POLICY_URI_TAG = new Tag(2, 0);

	/** Tag for asn1PolicyURI field */
	public static final Tag ASN1_POLICY_URI_TAG = new Tag(2, 1);

	/** Tag for xmlPolicyURI field */
	public static final Tag XML_POLICY_URI_TAG = new Tag(2, 2);

	/** Cached field textualPolicyURI, type ASN1IA5String */
	private ASN1IA5String textualPolicyURI;
	/** Cached field asn1PolicyURI, type ASN1IA5String */
	private ASN1IA5String asn1PolicyURI;
	/** Cached field xmlPolicyURI, type ASN1IA5String */
	private ASN1IA5String xmlPolicyURI;

	public void toString(String prefix, StringBuffer sb) {
	}

	protected void recalculateContentSize(Encoder enc) {
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
	}

	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {
		// Position just past this sequence's content, checked after each field to see whether
		// anything is left.
		int _lastPos = dec.getPosition() + length;

		if (textualPolicyURI == null)
			textualPolicyURI = new ASN1IA5String();
		textualPolicyURI.decode(dec, false, TEXTUAL_POLICY_URI_TAG);
		// Stops when a known length is used up or, whatever the length, when an end-of-content tag
		// comes next; the optional fields are nulled so URIs from a previous decode don't linger.
		if ((length >= 0 && dec.getPosition() >= _lastPos)
				|| dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			asn1PolicyURI = null;
			xmlPolicyURI = null;
			return;
		}

		if (dec.peekTag().equals(ASN1_POLICY_URI_TAG)) {
			if (asn1PolicyURI == null)
				asn1PolicyURI = new ASN1IA5String();
			asn1PolicyURI.decode(dec, false, ASN1_POLICY_URI_TAG);
		} else
			asn1PolicyURI = null;
		if ((length >= 0 && dec.getPosition() >= _lastPos)
				|| dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			xmlPolicyURI = null;
			return;
		}

		// Any other tag leaves this field null.
		if (dec.peekTag().equals(XML_POLICY_URI_TAG)) {
			if (xmlPolicyURI == null)
				xmlPolicyURI = new ASN1IA5String();
			xmlPolicyURI.decode(dec, false, XML_POLICY_URI_TAG);
		} else
			xmlPolicyURI = null;
	}

	public ASN1IA5String getTextualPolicyURI() {
		return textualPolicyURI;
	}

	public ASN1IA5String getAsn1PolicyURI() {
		return asn1PolicyURI;
	}

	public ASN1IA5String getXmlPolicyURI() {
		return xmlPolicyURI;
	}
}
