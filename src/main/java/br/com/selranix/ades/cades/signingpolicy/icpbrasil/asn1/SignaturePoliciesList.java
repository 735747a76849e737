/*
 * Decodes the top-level signature policies list: a sequence of policy entries followed by the
 * next-update time as a UTC time. The getters return both after decoding.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;

public class SignaturePoliciesList extends ASN1Sequence {

	/** Cached field policyInfos, type PolicyInfos */
	private PolicyInfos policyInfos;
	/** Cached field nextUpdate, type ASN1UTCTime */
	private ASN1UTCTime nextUpdate;

	public void toString(String prefix, StringBuffer sb) {
	}

	protected void recalculateContentSize(Encoder enc) {
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
	}

	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {
		// Both fields are decoded unconditionally and in this order; objects left from an earlier
		// decode are reused rather than replaced.
		if (policyInfos == null)
			policyInfos = new PolicyInfos();
		policyInfos._decode(dec);

		if (nextUpdate == null)
			nextUpdate = new ASN1UTCTime();
		nextUpdate._decode(dec);
	}

	public PolicyInfos getPolicyInfos() {
		return policyInfos;
	}

	public ASN1UTCTime getNextUpdate() {
		return nextUpdate;
	}
}
