package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;

/**
 * 
 * This class models the ASN.1 structure for version 2 of the ICP-Brasil Signature Policies List.
 * 
 */
public class SignaturePoliciesListV2 extends ASN1Sequence {

	/** Cached field version, type ASN1Integer */
	private ASN1Integer version = new ASN1Integer(2L);

	/** Cached field policyInfos, type PolicyInfosV2 */
	private PolicyInfosV2 policyInfos;

	/** Cached field nextUpdate, type ASN1GeneralizedTime */
	private ASN1GeneralizedTime nextUpdate;

	/**
	 * Used only for its tag, to tell whether an explicit version integer is present.
	 */
	public static final ASN1Integer VERSION_PROTO = new ASN1Integer();

	public void toString(String prefix, StringBuffer sb) {
	}

	protected void recalculateContentSize(Encoder enc) {
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
	}

	/**
	 * The version is optional; when absent the field keeps its current value, which starts as 2 on
	 * a new instance.
	 */
	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {

		// Without this tag test, a list lacking the version would have its entry sequence read as
		// the integer.
		if (VERSION_PROTO.hasTag(dec.peekTag())) {
			version._decode(dec);
		}

		if (policyInfos == null)
			policyInfos = new PolicyInfosV2();
		policyInfos._decode(dec);

		// In this format the next update time is a generalized time, not the UTC time of the first
		// format.
		if (nextUpdate == null)
			nextUpdate = new ASN1GeneralizedTime();
		nextUpdate._decode(dec);
	}

	public PolicyInfosV2 getPolicyInfos() {
		return policyInfos;
	}

	public ASN1GeneralizedTime getNextUpdate() {
		return nextUpdate;
	}
}
