/*
 * Lets code walk the ASN.1 model of a signature policy without type checks: each type's accept
 * passes itself to the overload for its own class, chosen at compile time from the static type of
 * this. Because the choice is by static type, subclasses of one base reach separate methods, such
 * as CertPolicyId and AttrsOID of ASN1ObjectIdentifier, or CertInfoReq and CertRefReq of
 * ASN1Enumerated. A VisitorException thrown by an implementation propagates out of accept to its
 * caller.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One visit method per ASN.1 type of the ETS-ElectronicSignaturePolicies-88syntax module; each type's accept calls the matching overload.
 */
public interface ETSElectronicSignaturePolicies88syntaxVisitor {

    public void visit(PathLenConstraint elem) throws VisitorException;

    public void visit(AttributeConstraints elem) throws VisitorException;

    public void visit(CertRevReq elem) throws VisitorException;

    public void visit(SigningPeriod elem) throws VisitorException;

    public void visit(AlgorithmConstraintSet elem) throws VisitorException;

    public void visit(HowCertAttribute elem) throws VisitorException;

    public void visit(SigningCertTrustCondition elem) throws VisitorException;

    public void visit(CertificateTrustPoint elem) throws VisitorException;

    public void visit(CommonRules elem) throws VisitorException;

    public void visit(CommitmentRules elem) throws VisitorException;

    public void visit(CommitmentsType elem) throws VisitorException;

    public void visit(SignatureValidationPolicy elem) throws VisitorException;

    public void visit(AttributeValueConstraints elem) throws VisitorException;

    public void visit(CertInfoReq elem) throws VisitorException;

    public void visit(SelectedCommitmentTypes elem) throws VisitorException;

    public void visit(AlgorithmConstraints elem) throws VisitorException;

    /**
     * Called for each AttrsOID whose accept is invoked; a CMSAttrs visit gets the whole list, and
     * reaching each element is left to the implementation.
     */
    public void visit(AttrsOID elem) throws VisitorException;

    public void visit(AlgAndLength elem) throws VisitorException;

    public void visit(SignPolicyId elem) throws VisitorException;

    public void visit(DeltaTime elem) throws VisitorException;

    public void visit(SignerAndVerifierRules elem) throws VisitorException;

    public void visit(CMSAttrs elem) throws VisitorException;

    public void visit(SignPolicyHash elem) throws VisitorException;

    public void visit(SignaturePolicy elem) throws VisitorException;

    public void visit(AttributeTrustCondition elem) throws VisitorException;

    public void visit(SignPolExtensions elem) throws VisitorException;

    public void visit(CommitmentType elem) throws VisitorException;

    public void visit(SignPolicyInfo elem) throws VisitorException;

    public void visit(TimestampTrustCondition elem) throws VisitorException;

    public void visit(SignerRules elem) throws VisitorException;

    /**
     * Receives the whole list; its elements are plain ASN1ObjectIdentifier, which has no overload
     * here.
     */
    public void visit(AttributeTypeConstraints elem) throws VisitorException;

    public void visit(CertificateTrustTrees elem) throws VisitorException;

    public void visit(SignPolExtn elem) throws VisitorException;

    public void visit(EnuRevReq elem) throws VisitorException;

    /**
     * Reached by CertPolicyId.accept, including for the elements AcceptablePolicySet builds, once
     * the implementation calls accept on them.
     */
    public void visit(CertPolicyId elem) throws VisitorException;

    public void visit(MandatedUnsignedAttr elem) throws VisitorException;

    public void visit(RevReq elem) throws VisitorException;

    public void visit(AcceptablePolicySet elem) throws VisitorException;

    public void visit(CommitmentRule elem) throws VisitorException;

    public void visit(VerifierRules elem) throws VisitorException;

    public void visit(CertRefReq elem) throws VisitorException;
}
