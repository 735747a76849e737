/*
 * Decodes the version 2 form of a policy entry: signing period, an optional revocation date as a
 * generalized time, the policy OID, a single policy URI and a single policy digest, in that order.
 * Compared with PolicyInfo it has no name or field of application and holds one URI and one digest
 * instead of their groups.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;

public class PolicyInfoV2 extends ASN1Sequence {

	/** Cached field signingPeriod, type SigningPeriod */
	private SigningPeriod signingPeriod;
	/** Cached field revocationDate, type ASN1GeneralizedTime */
	private ASN1GeneralizedTime revocationDate;

	/** Cached field policyOID, type ASN1ObjectIdentifier */
	private ASN1ObjectIdentifier policyOID;

	/** Cached field policiesURI, type ASN1IA5String */
	private ASN1IA5String policiesURI;
	/** Cached field policiesDigest, type OtherHashAlgAndValue */
	private OtherHashAlgAndValue policiesDigest;

	public static final ASN1UTCTime REVOCATION_DATE_PROTO = new ASN1UTCTime();
	/**
	 * Matched against the next tag to decide whether a revocation date is present.
	 */
	public static final ASN1GeneralizedTime REVOCATION_GENERALIZED_DATE_PROTO = new ASN1GeneralizedTime();

	public void toString(String prefix, StringBuffer sb) {
	}

	protected void recalculateContentSize(Encoder enc) {
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
	}

	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {

		// Component objects survive between decodes and are reused; the order of these _decode
		// calls follows the encoded order of the sequence.
		if (signingPeriod == null) {
			signingPeriod = new SigningPeriod();
		}
		signingPeriod._decode(dec);

		// Only a generalized-time tag counts as a revocation date here; otherwise the field is
		// nulled and decoding moves straight on to the policy OID.
		if (REVOCATION_GENERALIZED_DATE_PROTO.hasTag(dec.peekTag())) {
			if (revocationDate == null)
				revocationDate = new ASN1GeneralizedTime();
			revocationDate._decode(dec);
		} else
			revocationDate = null;

		if (policyOID == null)
			policyOID = new ASN1ObjectIdentifier();
		policyOID._decode(dec);

		if (policiesURI == null)
			policiesURI = new ASN1IA5String();
		policiesURI._decode(dec);

		if (policiesDigest == null)
			policiesDigest = new OtherHashAlgAndValue();
		policiesDigest._decode(dec);
	}

	public ASN1ObjectIdentifier getPolicyOID() {
		return policyOID;
	}

	public SigningPeriod getSigningPeriod() {
		return signingPeriod;
	}

	public ASN1GeneralizedTime getRevocationDate() {
		return revocationDate;
	}

	public ASN1IA5String getPolicyURI() {
		return policiesURI;
	}
	
	public OtherHashAlgAndValue getPoliciyDigest() {
		return policiesDigest;
	}
}
