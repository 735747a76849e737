/*
 * Walks a tree of ETSI ASN.1 objects depth first. Each visit method for a structured type calls
 * accept on its components, and accept calls back into visit on this same visitor, so one accept
 * call on a root reaches every node below it. Leaf types have empty bodies, which stops the
 * descent there. A subclass that overrides a visit method cuts off the walk below that node unless
 * it also calls super.visit. Required components are used without a null check, while optional
 * ones are visited only after their has method returns true.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Base implementation of {@link ETSIVisitor}. The methods that visit types and
 * sequences with component elements call those elements' respective visitation
 * methods; all other methods do nothing.
 * <p>
 * Extend this class and override needed methods to do actual visitation.
 * 
 */
public class ETSIAbstractVisitor implements ETSIVisitor {

	@Override
	public void visit(OtherHashAlgAndValue v) throws VisitorException {
		// The hash value is treated as required, so the object must hold one when it is visited.
		v.getHashValue().accept(this);
	}

	@Override
	public void visit(ContentTimestamp v) throws VisitorException {
	}

	@Override
	public void visit(CrlOcspRef v) throws VisitorException {
		// All three components are optional, and decodeContent can leave any of them null, for
		// example when the content ends right after crlids. That is why each one is checked with
		// its has method first. They are visited in the same order they are encoded: crlids,
		// ocspids, then otherRev.
		if (v.hasCrlids()) {
			v.getCrlids().accept(this);
		}
		if (v.hasOcspids()) {
			v.getOcspids().accept(this);
		}
		if (v.hasOtherRev()) {
			v.getOtherRev().accept(this);
		}
	}

	@Override
	public void visit(CRLListID v) throws VisitorException {
		v.getCrls().accept(this);
	}

	@Override
	public void visit(SignaturePolicyId v) throws VisitorException {
		// sigPolicyId and sigPolicyHash are used without checks, so both must be present; only
		// sigPolicyQualifiers is optional here.
		v.getSigPolicyId().accept(this);
		v.getSigPolicyHash().accept(this);
		if (v.hasSigPolicyQualifiers()) {
			v.getSigPolicyQualifiers().accept(this);
		}
	}

	@Override
	public void visit(OtherHashValue v) throws VisitorException {
	}

	@Override
	public void visit(CrlValidatedID v) throws VisitorException {
		// crlHash is mandatory: setCrlHash rejects null, and encoding throws when it is missing.
		// It is therefore visited unconditionally, and an object that never received one fails
		// here with a NullPointerException.
		v.getCrlHash().accept(this);
		if (v.hasCrlIdentifier()) {
			v.getCrlIdentifier().accept(this);
		}
	}

	@Override
	public void visit(Crls v) throws VisitorException {
		// The size is read once into s before the loop, and elements are visited by index from 0
		// to s - 1. An empty collection visits nothing.
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(CertificateValues v) throws VisitorException {
	}

	@Override
	public void visit(CompleteCertificateRefs v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(OcspVals v) throws VisitorException {
	}

	@Override
	public void visit(CrlIdentifier v) throws VisitorException {
	}

	@Override
	public void visit(SignaturePolicyImplied v) throws VisitorException {
	}

	@Override
	public void visit(AttributeRevocationRefs v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(ReferenceList v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(OcspResponses v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(TimestampedCertsCRLs v) throws VisitorException {
	}

	@Override
	public void visit(AttributeCertificateRefs v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(SigPolicyQualifiers v) throws VisitorException {
	}

	@Override
	public void visit(SigPolicyId v) throws VisitorException {
	}

	@Override
	public void visit(SignatureTimeStampToken v) throws VisitorException {
	}

	@Override
	public void visit(OcspIdentifier v) throws VisitorException {
	}

	@Override
	public void visit(ClaimedAttributes v) throws VisitorException {
	}

	@Override
	public void visit(OtherHash v) throws VisitorException {
		// Only the two listed alternatives are descended into; any other value returned by which()
		// falls through the switch and visits nothing.
		switch (v.which()) {
		case OtherHash.SHA_1HASH_INDEX:
			v.getSha1Hash().accept(this);
			break;
		case OtherHash.OTHER_HASH_INDEX:
			v.getOtherHash().accept(this);
			break;
		}
	}

	@Override
	public void visit(Policies v) throws VisitorException {
	}

	@Override
	public void visit(SignaturePolicy v) throws VisitorException {
		// The result of which() decides which single alternative is visited, so only the chosen
		// branch of the policy is walked.
		switch (v.which()) {
		case SignaturePolicy.SIGNATURE_POLICY_ID_INDEX:
			v.getSignaturePolicyId().accept(this);
			break;
		case SignaturePolicy.SIGNATURE_POLICY_IMPLIED_INDEX:
			v.getSignaturePolicyImplied().accept(this);
			break;
		}
	}

	@Override
	public void visit(ESCTimeStampToken v) throws VisitorException {
	}

	@Override
	public void visit(AttributesSigner v) throws VisitorException {
		// Only the claimed-attributes alternative has a case; any other alternative held by an
		// AttributesSigner is not visited further.
		switch (v.which()) {
		case AttributesSigner.CLAIMED_ATTRIBUTES_INDEX:
			v.getClaimedAttributes().accept(this);
			break;
		}
	}

	@Override
	public void visit(OtherRevVals v) throws VisitorException {
		v.getOtherRevValType().accept(this);
	}

	@Override
	public void visit(CommitmentTypeIdentifier v) throws VisitorException {
	}

	@Override
	public void visit(PostalAddress v) throws VisitorException {
	}

	@Override
	public void visit(OtherRevRefs v) throws VisitorException {
		v.getOtherRevRefType().accept(this);
	}

	@Override
	public void visit(SigPolicyHash v) throws VisitorException {
		v.getHashValue().accept(this);
	}

	@Override
	public void visit(SignerAttribute v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(CrlVals v) throws VisitorException {
	}

	@Override
	public void visit(OcspResponsesID v) throws VisitorException {
		// ocspIdentifier is used without a check, while ocspRepHash is optional and is visited
		// only when present.
		v.getOcspIdentifier().accept(this);
		if (v.hasOcspRepHash()) {
			v.getOcspRepHash().accept(this);
		}
	}

	@Override
	public void visit(OtherRevValType v) throws VisitorException {
	}

	@Override
	public void visit(SignerLocation v) throws VisitorException {
		// The postal address is optional, so it is visited only when the has method reports a
		// value; the getter and has method names are used exactly as they are spelled.
		if (v.hasPostalAdddress()) {
			v.getPostalAdddress().accept(this);
		}
	}

	@Override
	public void visit(OcspListID v) throws VisitorException {
		v.getOcspResponses().accept(this);
	}

	@Override
	public void visit(Certs v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(RevocationValues v) throws VisitorException {
		// All three revocation value groups are optional, and each is checked before it is
		// visited, in the order crlVals, ocspVals, otherRevVals.
		if (v.hasCrlVals()) {
			v.getCrlVals().accept(this);
		}
		if (v.hasOcspVals()) {
			v.getOcspVals().accept(this);
		}
		if (v.hasOtherRevVals()) {
			v.getOtherRevVals().accept(this);
		}
	}

	@Override
	public void visit(CommitmentTypeQualifier v) throws VisitorException {
		v.getCommitmentTypeIdentifier().accept(this);
	}

	@Override
	public void visit(OtherCertID v) throws VisitorException {
		v.getOtherCertHash().accept(this);
	}

	@Override
	public void visit(CommitmentTypeIndication v) throws VisitorException {
		// commitmentTypeId is required and is always visited first; the qualifiers follow only
		// when present.
		v.getCommitmentTypeId().accept(this);
		if (v.hasCommitmentTypeQualifiers()) {
			v.getCommitmentTypeQualifiers().accept(this);
		}
	}

	@Override
	public void visit(OtherSigningCertificate v) throws VisitorException {
		// certs is required and is visited without a check, and policies is visited only when
		// present.
		v.getCerts().accept(this);
		if (v.hasPolicies()) {
			v.getPolicies().accept(this);
		}
	}

	@Override
	public void visit(ArchiveTimeStampToken v) throws VisitorException {
	}

	@Override
	public void visit(OtherRevRefType v) throws VisitorException {
	}

	@Override
	public void visit(CompleteRevocationRefs v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}

	@Override
	public void visit(NoticeReference v) throws VisitorException {
	}

	@Override
	public void visit(CommitmentTypeQualifiers v) throws VisitorException {
		for (int i = 0, s = v.size(); i < s; ++i) {
			v.get(i).accept(this);
		}
	}
}
