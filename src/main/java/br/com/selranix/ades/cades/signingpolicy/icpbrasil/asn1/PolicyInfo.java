/*
 * Decodes one policy entry as a fixed-order sequence: policy name, field of application, signing
 * period, an optional revocation date, the policy URIs and the policy digests. Each component
 * decodes itself from the shared decoder, so the order of the _decode calls must match the encoded
 * order. The getters return the values from the last decode.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

public class PolicyInfo extends ASN1Sequence {

	/** Cached field policyName, type DirectoryString */
	private DirectoryString policyName;
	/** Cached field fieldOfApplication, type DirectoryString */
	private DirectoryString fieldOfApplication;
	/** Cached field signingPeriod, type SigningPeriod */
	private SigningPeriod signingPeriod;
	/** Cached field revocationDate, type ASN1UTCTime */
	private ASN1UTCTime revocationDate;

	/** Cached field policiesURI, type PoliciesURI */
	private PoliciesURI policiesURI;
	/** Cached field policiesDigest, type PoliciesDigest */
	private PoliciesDigest policiesDigest;

	/**
	 * Prototype that decodeContent checks the next tag against to detect a revocation date encoded
	 * as a UTC time.
	 */
	public static final ASN1UTCTime REVOCATION_DATE_PROTO = new ASN1UTCTime();

	public void toString(String prefix, StringBuffer sb) {
	}

	protected void recalculateContentSize(Encoder enc) {
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
	}

	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {
		// Component objects are reused across decodes, and each required one is created on first
		// use.
		if (policyName == null)
			policyName = new DirectoryString();
		policyName._decode(dec);

		if (fieldOfApplication == null)
			fieldOfApplication = new DirectoryString();
		fieldOfApplication._decode(dec);

		if (signingPeriod == null)
			signingPeriod = new SigningPeriod();
		signingPeriod._decode(dec);

		// No length check is made here, so the revocation date's presence rests only on the next
		// element's tag; when it is absent the field is reset to null.
		if (REVOCATION_DATE_PROTO.hasTag(dec.peekTag())) {
			if (revocationDate == null)
				revocationDate = new ASN1UTCTime();
			revocationDate._decode(dec);
		} else
			revocationDate = null;

		if (policiesURI == null)
			policiesURI = new PoliciesURI();
		policiesURI._decode(dec);

		if (policiesDigest == null)
			policiesDigest = new PoliciesDigest();
		policiesDigest._decode(dec);
	}

	public DirectoryString getPolicyName() {
		return policyName;
	}

	public DirectoryString getFieldOfApplication() {
		return fieldOfApplication;
	}

	public SigningPeriod getSigningPeriod() {
		return signingPeriod;
	}

	public ASN1UTCTime getRevocationDate() {
		return revocationDate;
	}

	public PoliciesURI getpoliciesURI() {
		return policiesURI;
	}

	public PoliciesDigest getpoliciesDigest() {
		return policiesDigest;
	}
}
