/*
 * Walks an ASN.1 extension object graph depth first, where each visit method calls accept(this) on
 * the child objects it knows about, so a subclass that overrides the visit method for one type
 * still reaches that type wherever it is nested. Sequences descend into their present optional
 * members in a fixed order. List types visit every element by index. Choice types descend only
 * into the alternatives named in their switch. Types with empty bodies are leaves in this walk,
 * and a VisitorException thrown by any nested visit propagates out at once and ends the rest of
 * the walk.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Provides a skeleton implementation of the PKIX1Implicit88 object visitor.
 * It should be subclassed for every instantiation of the interface to implement.
 */
public class PKIX1Implicit88AbstractVisitor implements PKIX1Implicit88Visitor {
    public void visit(PolicyConstraints object) throws VisitorException {
        // Each optional member is tested with its has method first because its getter returns null
        // when absent, and calling accept on that null would throw a NullPointerException;
        // requireExplicitPolicy is always visited before inhibitPolicyMapping.
        if (object.hasRequireExplicitPolicy())
            object.getRequireExplicitPolicy().accept(this);
        if (object.hasInhibitPolicyMapping())
            object.getInhibitPolicyMapping().accept(this);
    }
    public void visit(IssuerAltName object) throws VisitorException {
        // The size is read once before the loop, and elements are visited from index 0 up to count
        // - 1, so an empty list visits nothing.
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(PolicyInformation object) throws VisitorException {
        // The policy identifier is visited with no presence check, while the qualifiers are
        // visited only when present.
        object.getPolicyIdentifier().accept(this);
        if (object.hasPolicyQualifiers())
            object.getPolicyQualifiers().accept(this);
    }
    public void visit(CRLReason object) throws VisitorException {
    }
    public void visit(SubjectInfoAccessSyntax object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(KeyIdentifier object) throws VisitorException {
    }
    public void visit(AuthorityKeyIdentifier object) throws VisitorException {
        if (object.hasKeyIdentifier())
            object.getKeyIdentifier().accept(this);
        if (object.hasAuthorityCertIssuer())
            object.getAuthorityCertIssuer().accept(this);
    }
    public void visit(InfoAccessSyntax object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(GeneralSubtree object) throws VisitorException {
        // Base and minimum are visited unconditionally, and only the maximum is guarded by a
        // presence check.
        object.getBase().accept(this);
        object.getMinimum().accept(this);
        if (object.hasMaximum())
            object.getMaximum().accept(this);
    }
    public void visit(SubjectAltName object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(CRLDistributionPoints object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(KeyPurposeId object) throws VisitorException {
    }
    public void visit(CertPolicyId object) throws VisitorException {
    }
    public void visit(BaseCRLNumber object) throws VisitorException {
    }
    public void visit(SubjectDirectoryAttributes object) throws VisitorException {
    }
    public void visit(DisplayText object) throws VisitorException {
        // The switch has only a default branch, so no alternative of DisplayText is descended into
        // unless a subclass adds cases.
        switch (object.which()) {
            default:
                break;
        }
    }
    public void visit(SubjectKeyIdentifier object) throws VisitorException {
    }
    public void visit(PolicyMappings object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(BasicConstraints object) throws VisitorException {
    }
    public void visit(CPSuri object) throws VisitorException {
    }
    public void visit(BaseDistance object) throws VisitorException {
    }
    public void visit(GeneralSubtrees object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(ReasonFlags object) throws VisitorException {
    }
    public void visit(KeyUsage object) throws VisitorException {
    }
    public void visit(SkipCerts object) throws VisitorException {
    }
    public void visit(PolicyQualifierInfo object) throws VisitorException {
        // Only the qualifier identifier is traversed; no other member of PolicyQualifierInfo is
        // visited here.
        object.getPolicyQualifierId().accept(this);
    }
    public void visit(AnotherName object) throws VisitorException {
    }
    public void visit(EDIPartyName object) throws VisitorException {
    }
    public void visit(NameConstraints object) throws VisitorException {
        if (object.hasPermittedSubtrees())
            object.getPermittedSubtrees().accept(this);
        if (object.hasExcludedSubtrees())
            object.getExcludedSubtrees().accept(this);
    }
    public void visit(GeneralNames object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(ExtKeyUsageSyntax object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(UserNotice object) throws VisitorException {
        if (object.hasNoticeRef())
            object.getNoticeRef().accept(this);
        if (object.hasExplicitText())
            object.getExplicitText().accept(this);
    }
    public void visit(AuthorityInfoAccessSyntax object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(HoldInstructionCode object) throws VisitorException {
    }
    public void visit(CertificateIssuer object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(DistributionPointName object) throws VisitorException {
        switch (object.which()) {
            // Only the fullName alternative leads to a nested visit; every other alternative falls
            // to default and is left unvisited.
            case DistributionPointName.FULL_NAME_INDEX:
                object.getFullName().accept(this);
                break;
            default:
                break;
        }
    }
    public void visit(AccessDescription object) throws VisitorException {
        // Only the access location is traversed.
        object.getAccessLocation().accept(this);
    }
    public void visit(FreshestCRL object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(CRLNumber object) throws VisitorException {
    }
    public void visit(PolicyMappingsElement object) throws VisitorException {
        // The issuer domain policy is visited before the subject domain policy.
        object.getIssuerDomainPolicy().accept(this);
        object.getSubjectDomainPolicy().accept(this);
    }
    public void visit(PrivateKeyUsagePeriod object) throws VisitorException {
    }
    public void visit(PolicyQualifierId object) throws VisitorException {
    }
    public void visit(InhibitAnyPolicy object) throws VisitorException {
    }
    public void visit(CertificatePolicies object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(PolicyQualifiers object) throws VisitorException {
        for (int idx = 0, count = object.size(); idx < count; idx++)
            object.get(idx).accept(this);
    }
    public void visit(GeneralName object) throws VisitorException {
        // Only the otherName and ediPartyName alternatives are descended into; any other
        // alternative reaches default and is not visited.
        switch (object.which()) {
            case GeneralName.OTHER_NAME_INDEX:
                object.getOtherName().accept(this);
                break;
            case GeneralName.EDI_PARTY_NAME_INDEX:
                object.getEdiPartyName().accept(this);
                break;
            default:
                break;
        }
    }
    public void visit(InvalidityDate object) throws VisitorException {
    }
    public void visit(DistributionPoint object) throws VisitorException {
        // The three optional members are visited in the order distributionPoint, reasons, then
        // cRLIssuer, and each is skipped when absent.
        if (object.hasDistributionPoint())
            object.getDistributionPoint().accept(this);
        if (object.hasReasons())
            object.getReasons().accept(this);
        if (object.hasCRLIssuer())
            object.getCRLIssuer().accept(this);
    }
    public void visit(IssuingDistributionPoint object) throws VisitorException {
        if (object.hasDistributionPoint())
            object.getDistributionPoint().accept(this);
        if (object.hasOnlySomeReasons())
            object.getOnlySomeReasons().accept(this);
    }
    public void visit(NoticeNumbers object) throws VisitorException {
    }
    public void visit(NoticeReference object) throws VisitorException {
        // Both members are visited with no presence check.
        object.getOrganization().accept(this);
        object.getNoticeNumbers().accept(this);
    }
}
