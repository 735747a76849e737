/*
 * Declares a double-dispatch visitor over the ASN.1 types of the implicitly tagged PKIX
 * certificate and CRL module, with one visit overload per type. A value's accept method calls
 * visit(this), so Java picks the overload from the value's static class at compile time and the
 * visitor runs the code for that exact type. Implementations carry any state of a walk themselves,
 * and every overload may throw VisitorException to stop the traversal.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Adding an overload here breaks compilation of every implementing class until it supplies the new
 * method, since no default bodies are given.
 */
public interface PKIX1Implicit88Visitor 
{
	/**
	 * Parameter names differ from overload to overload, but dispatch depends only on the declared
	 * parameter class.
	 */
	public void visit(SubjectKeyIdentifier asn1SequenceOf) throws VisitorException;

	public void visit(PrivateKeyUsagePeriod asn1Sequence) throws VisitorException;

	public void visit(IssuingDistributionPoint asn1Sequence) throws VisitorException;

	public void visit(BasicConstraints asn1Sequence) throws VisitorException;

	public void visit(CPSuri ia5String) throws VisitorException;

	public void visit(EDIPartyName asn1Sequence) throws VisitorException;

	public void visit(IssuerAltName asn1SequenceOf) throws VisitorException;

	public void visit(PolicyConstraints asn1Sequence) throws VisitorException;

	public void visit(PolicyInformation asn1Sequence) throws VisitorException;

	public void visit(AuthorityKeyIdentifier asn1Sequence) throws VisitorException;

	/**
	 * PolicyMappings.accept resolves to this overload, while its PolicyMappingsElement items have
	 * their own overload below, so handling the list and handling one mapping are distinct calls.
	 */
	public void visit(PolicyMappings asn1SequenceOf) throws VisitorException;

	public void visit(NoticeNumbers asn1SequenceOf) throws VisitorException;

	public void visit(CertPolicyId oid) throws VisitorException;

	public void visit(UserNotice asn1Sequence) throws VisitorException;

	public void visit(NoticeReference asn1Sequence) throws VisitorException;

	public void visit(DisplayText universalString) throws VisitorException;

	public void visit(FreshestCRL asn1SequenceOf) throws VisitorException;

	public void visit(CertificatePolicies asn1SequenceOf) throws VisitorException;

	public void visit(BaseCRLNumber bigInteger) throws VisitorException;

	public void visit(CRLReason enumeratedValue) throws VisitorException;

	public void visit(ReasonFlags reasonFlags) throws VisitorException;

	public void visit(PolicyQualifierId oid) throws VisitorException;

	public void visit(InhibitAnyPolicy asn1Sequence) throws VisitorException;

	public void visit(SubjectInfoAccessSyntax asn1SequenceOf) throws VisitorException;

	public void visit(InvalidityDate generalizedTime) throws VisitorException;

	public void visit(CertificateIssuer asn1SequenceOf) throws VisitorException;

	public void visit(ExtKeyUsageSyntax asn1SequenceOf) throws VisitorException;

	public void visit(SubjectAltName asn1SequenceOf) throws VisitorException;

	public void visit(SkipCerts bigInteger) throws VisitorException;

	public void visit(BaseDistance bigInteger) throws VisitorException;

	public void visit(DistributionPointName asn1Sequence) throws VisitorException;

	/**
	 * GeneralName and GeneralNames are separate overloads, so a GeneralNames argument never
	 * resolves to this method.
	 */
	public void visit(GeneralName object)throws VisitorException;

	public void visit(DistributionPoint object) throws VisitorException;

	public void visit(PolicyQualifierInfo asn1Sequence) throws VisitorException;

	public void visit(CRLDistributionPoints asn1SequenceOf) throws VisitorException;

	public void visit(AnotherName asn1Sequence) throws VisitorException;

	public void visit(KeyIdentifier octetString) throws VisitorException;

	public void visit(KeyPurposeId oid) throws VisitorException;

	public void visit(GeneralNames object)throws VisitorException;

	public void visit(KeyUsage object)throws VisitorException;

	public void visit(InfoAccessSyntax asn1SequenceOf) throws VisitorException;

	public void visit(NameConstraints object) throws VisitorException;

	public void visit(PolicyQualifiers asn1SequenceOf) throws VisitorException;

	public void visit(GeneralSubtree object) throws VisitorException;

	public void visit(CRLNumber bigInteger) throws VisitorException;

	public void visit(PolicyMappingsElement object) throws VisitorException;

	public void visit(SubjectDirectoryAttributes object) throws VisitorException;

	public void visit(AccessDescription object) throws VisitorException;

	public void visit(HoldInstructionCode oid) throws VisitorException;

	public void visit(AuthorityInfoAccessSyntax object) throws VisitorException;

	/**
	 * GeneralSubtrees and GeneralSubtree likewise get separate overloads for the list and its
	 * items.
	 */
	public void visit(GeneralSubtrees object) throws VisitorException;
}
