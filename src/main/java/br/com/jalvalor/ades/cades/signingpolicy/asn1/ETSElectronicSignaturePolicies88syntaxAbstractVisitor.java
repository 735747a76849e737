/*
 * Walks an electronic-signature-policy ASN.1 tree depth-first and does nothing at each node, so a
 * subclass can override only the element types it cares about. Each visit method calls
 * accept(this) on the element's children in field order. Optional children are visited only when
 * the matching has-method returns true, and SEQUENCE OF types are visited by index from 0 to
 * size()-1. Types whose visit body is empty stop the descent there. An override must call
 * super.visit or accept the children itself, or the walk below that node is lost. A
 * VisitorException from any child ends the whole walk, and the class keeps no state between calls.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Defines a simple visitor that walks all child elements and does nothing else
 *
 * @see ETSElectronicSignaturePolicies88syntaxVisitor
 */
public class ETSElectronicSignaturePolicies88syntaxAbstractVisitor implements ETSElectronicSignaturePolicies88syntaxVisitor {


    /**
     * Empty body: a PathLenConstraint is not descended into, so work on it must happen in an
     * override.
     */
    public void visit(PathLenConstraint elem)
        throws VisitorException {
    }



    public void visit(AttributeConstraints elem)
        throws VisitorException {
        if (elem.hasAttributeTypeConstraints()) {
            elem.getAttributeTypeConstraints().accept(this);
        }
        if (elem.hasAttributeValueConstraints()) {
            elem.getAttributeValueConstraints().accept(this);
        }
    }

    public void visit(CertRevReq elem)
        throws VisitorException {
        // Both children are visited without a has-check, so the walk treats them as mandatory
        // parts of a CertRevReq.
        elem.getEndCertRevReq().accept(this);
        elem.getCaCerts().accept(this);
    }

    public void visit(SigningPeriod elem)
        throws VisitorException {
    }

    public void visit(AlgorithmConstraintSet elem)
        throws VisitorException {
        // Each of the five algorithm-constraint groups is optional; one set with only signer
        // constraints visits just the first branch.
        if (elem.hasSignerAlgorithmConstraints()) {
            elem.getSignerAlgorithmConstraints().accept(this);
        }
        if (elem.hasEeCertAlgorithmConstraints()) {
            elem.getEeCertAlgorithmConstraints().accept(this);
        }
        if (elem.hasCaCertAlgorithmConstraints()) {
            elem.getCaCertAlgorithmConstraints().accept(this);
        }
        if (elem.hasAaCertAlgorithmConstraints()) {
            elem.getAaCertAlgorithmConstraints().accept(this);
        }
        if (elem.hasTsaCertAlgorithmConstraints()) {
            elem.getTsaCertAlgorithmConstraints().accept(this);
        }
    }

    public void visit(HowCertAttribute elem)
        throws VisitorException {
    }

    public void visit(SigningCertTrustCondition elem)
        throws VisitorException {
        elem.getSignerTrustTrees().accept(this);
        elem.getSignerRevReq().accept(this);
    }

    public void visit(CertificateTrustPoint elem)
        throws VisitorException {
        if (elem.hasPathLenConstraint()) {
            elem.getPathLenConstraint().accept(this);
        }
        if (elem.hasAcceptablePolicySet()) {
            elem.getAcceptablePolicySet().accept(this);
        }
    }

    public void visit(CommonRules elem)
        throws VisitorException {
        // The same six optional children, in the same order, are visited for a CommitmentRule
        // below, so both methods should change together.
        if (elem.hasSignerAndVeriferRules()) {
            elem.getSignerAndVeriferRules().accept(this);
        }
        if (elem.hasSigningCertTrustCondition()) {
            elem.getSigningCertTrustCondition().accept(this);
        }
        if (elem.hasTimeStampTrustCondition()) {
            elem.getTimeStampTrustCondition().accept(this);
        }
        if (elem.hasAttributeTrustCondition()) {
            elem.getAttributeTrustCondition().accept(this);
        }
        if (elem.hasAlgorithmConstraintSet()) {
            elem.getAlgorithmConstraintSet().accept(this);
        }
        if (elem.hasSignPolExtensions()) {
            elem.getSignPolExtensions().accept(this);
        }
    }

    public void visit(CommitmentRules elem)
        throws VisitorException {
        // The size is read once before the loop, so the loop bound does not change while children
        // are visited.
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(CommitmentsType elem)
        throws VisitorException {
        // Only the recognized-commitment-type choice has a child to visit; any other choice index
        // falls to default and ends the descent.
        switch (elem.which()) {

        // choice 1 carries a recognized commitment type
        case CommitmentsType.RECOGNIZED_COMMITMENT_TYPE_INDEX:
            elem.getRecognizedCommitmentType().accept(this);

            break;

        default:
            break;
        }
    }

    public void visit(SignatureValidationPolicy elem)
        throws VisitorException {
        // The signing period, common rules and commitment rules are visited without a has-check;
        // only the trailing extensions are optional.
        elem.getSigningPeriod().accept(this);
        elem.getCommonRules().accept(this);
        elem.getCommitmentRules().accept(this);
        if (elem.hasSignPolExtensions()) {
            elem.getSignPolExtensions().accept(this);
        }
    }

    public void visit(AttributeValueConstraints elem)
        throws VisitorException {
    }

    public void visit(CertInfoReq elem)
        throws VisitorException {
    }

    public void visit(SelectedCommitmentTypes elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(AlgorithmConstraints elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(AttrsOID elem)
        throws VisitorException {
    }

    public void visit(AlgAndLength elem)
        throws VisitorException {
        // Only the optional other field is walked; the rest of an AlgAndLength is not visited.
        if (elem.hasOther()) {
            elem.getOther().accept(this);
        }
    }

    public void visit(SignPolicyId elem)
        throws VisitorException {
    }

    public void visit(DeltaTime elem)
        throws VisitorException {
    }

    public void visit(SignerAndVerifierRules elem)
        throws VisitorException {
        elem.getSignerRules().accept(this);
        elem.getVerifierRules().accept(this);
    }

    public void visit(CMSAttrs elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(SignPolicyHash elem)
        throws VisitorException {
    }

    public void visit(SignaturePolicy elem)
        throws VisitorException {
        // The policy info is always visited before the optional hash, so a subclass sees the
        // hashed content before the hash.
        elem.getSignPolicyInfo().accept(this);
        if (elem.hasSignPolicyHash()) {
            elem.getSignPolicyHash().accept(this);
        }
    }

    public void visit(AttributeTrustCondition elem)
        throws VisitorException {
        // The how-cert-attribute child is mandatory here, while the trust trees, revocation
        // requirement and constraints are each optional.
        elem.getHowCertAttribute().accept(this);
        if (elem.hasAttrCertificateTrustTrees()) {
            elem.getAttrCertificateTrustTrees().accept(this);
        }
        if (elem.hasAttrRevReq()) {
            elem.getAttrRevReq().accept(this);
        }
        if (elem.hasAttributeConstraints()) {
            elem.getAttributeConstraints().accept(this);
        }
    }

    public void visit(SignPolExtensions elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(CommitmentType elem)
        throws VisitorException {
    }

    public void visit(SignPolicyInfo elem)
        throws VisitorException {
        elem.getSignPolicyIdentifier().accept(this);
        elem.getSignatureValidationPolicy().accept(this);
        if (elem.hasSignPolExtensions()) {
            elem.getSignPolExtensions().accept(this);
        }
    }

    public void visit(TimestampTrustCondition elem)
        throws VisitorException {
        if (elem.hasTtsCertificateTrustTrees()) {
            elem.getTtsCertificateTrustTrees().accept(this);
        }
        if (elem.hasTtsRevReq()) {
            elem.getTtsRevReq().accept(this);
        }
        if (elem.hasCautionPeriod()) {
            elem.getCautionPeriod().accept(this);
        }
        if (elem.hasSignatureTimestampDelay()) {
            elem.getSignatureTimestampDelay().accept(this);
        }
    }

    public void visit(SignerRules elem)
        throws VisitorException {
        // All four mandated lists are visited without has-checks, in signed, unsigned,
        // certificate-ref, certificate-info order, before the optional extensions.
        elem.getMandatedSignedAttr().accept(this);
        elem.getMandatedUnsignedAttr().accept(this);
        elem.getMandatedCertificateRef().accept(this);
        elem.getMandatedCertificateInfo().accept(this);
        if (elem.hasSignPolExtensions()) {
            elem.getSignPolExtensions().accept(this);
        }
    }

    public void visit(AttributeTypeConstraints elem)
        throws VisitorException {
    }

    public void visit(CertificateTrustTrees elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(SignPolExtn elem)
        throws VisitorException {
    }

    public void visit(EnuRevReq elem)
        throws VisitorException {
    }

    public void visit(CertPolicyId elem)
        throws VisitorException {
    }

    public void visit(MandatedUnsignedAttr elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(RevReq elem)
        throws VisitorException {
        // The enumerated requirement is visited first and without a check, matching RevReq, where
        // it is required for size and encoding.
        elem.getEnuRevReq().accept(this);
        if (elem.hasExRevReq()) {
            elem.getExRevReq().accept(this);
        }
    }

    public void visit(AcceptablePolicySet elem)
        throws VisitorException {
        int len = elem.size();

        for (int i = 0; i < len; i++) {
            elem.get(i).accept(this);
        }
    }

    public void visit(CommitmentRule elem)
        throws VisitorException {
        // The selected commitment types come first and are not optional; the remaining children
        // mirror the CommonRules order.
        elem.getSelCommitmentTypes().accept(this);
        if (elem.hasSignerAndVeriferRules()) {
            elem.getSignerAndVeriferRules().accept(this);
        }
        if (elem.hasSigningCertTrustCondition()) {
            elem.getSigningCertTrustCondition().accept(this);
        }
        if (elem.hasTimeStampTrustCondition()) {
            elem.getTimeStampTrustCondition().accept(this);
        }
        if (elem.hasAttributeTrustCondition()) {
            elem.getAttributeTrustCondition().accept(this);
        }
        if (elem.hasAlgorithmConstraintSet()) {
            elem.getAlgorithmConstraintSet().accept(this);
        }
        if (elem.hasSignPolExtensions()) {
            elem.getSignPolExtensions().accept(this);
        }
    }

    public void visit(VerifierRules elem)
        throws VisitorException {
        // Verifier rules carry only the mandated unsigned attributes plus optional extensions.
        elem.getMandatedUnsignedAttr().accept(this);
        if (elem.hasSignPolExtensions()) {
            elem.getSignPolExtensions().accept(this);
        }
    }

    public void visit(CertRefReq elem)
        throws VisitorException {
    }
}
