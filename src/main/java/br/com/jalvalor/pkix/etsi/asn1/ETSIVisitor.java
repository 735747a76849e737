/*
 * Double dispatch for the ETSI node classes: a caller invokes accept(visitor) on a node, and that
 * node's accept passes itself to the overload for its own class, so an implementation gets a fully
 * typed object without casts. Java picks the overload at compile time from the static type of
 * this, which is why subclasses such as SigPolicyHash and ESCTimeStampToken declare their own
 * accept; without it they would reach their parent's overload. Every method may throw the checked
 * VisitorException, which accept passes on to its caller.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * ETSIAbstractVisitor walks the tree through these methods.
 */
public interface ETSIVisitor {

	/**
	 * The interface declares fifty overloads; adding a node class means adding one here, and every
	 * implementing class must then supply it before it compiles.
	 */
	public void visit(OtherHashAlgAndValue object) throws VisitorException;

	public void visit(ContentTimestamp object) throws VisitorException;

	public void visit(CrlOcspRef object) throws VisitorException;

	public void visit(CRLListID object) throws VisitorException;

	public void visit(SignaturePolicyId object) throws VisitorException;

	public void visit(OtherHashValue object) throws VisitorException;

	public void visit(CrlValidatedID object) throws VisitorException;

	/**
	 * Crls, like Policies and the other SEQUENCE OF wrappers, gets its own overload; its accept
	 * only calls visit(this), so visiting its elements is left to the implementation.
	 */
	public void visit(Crls object) throws VisitorException;

	public void visit(CertificateValues object) throws VisitorException;

	public void visit(CompleteCertificateRefs object) throws VisitorException;

	public void visit(OcspVals object) throws VisitorException;

	public void visit(CrlIdentifier object) throws VisitorException;

	public void visit(SignaturePolicyImplied object) throws VisitorException;

	public void visit(AttributeRevocationRefs object) throws VisitorException;

	public void visit(ReferenceList object) throws VisitorException;

	public void visit(OcspResponses object) throws VisitorException;

	public void visit(TimestampedCertsCRLs object) throws VisitorException;

	public void visit(AttributeCertificateRefs object) throws VisitorException;

	public void visit(SigPolicyQualifiers object) throws VisitorException;

	public void visit(SigPolicyId object) throws VisitorException;

	public void visit(SignatureTimeStampToken object) throws VisitorException;

	public void visit(OcspIdentifier object) throws VisitorException;

	public void visit(ClaimedAttributes object) throws VisitorException;

	public void visit(OtherHash object) throws VisitorException;

	public void visit(Policies object) throws VisitorException;

	public void visit(SignaturePolicy object) throws VisitorException;

	/**
	 * Separate from any overload for the parent TimeStampToken, because ESCTimeStampToken.accept
	 * passes a this typed as ESCTimeStampToken.
	 */
	public void visit(ESCTimeStampToken object) throws VisitorException;

	public void visit(AttributesSigner object) throws VisitorException;

	public void visit(OtherRevVals object) throws VisitorException;

	public void visit(CommitmentTypeIdentifier object) throws VisitorException;

	public void visit(PostalAddress object) throws VisitorException;

	public void visit(OtherRevRefs object) throws VisitorException;

	/**
	 * Reached from SigPolicyHash.accept rather than through the OtherHashAlgAndValue overload, so
	 * an implementation that treats the policy hash differently must do it here.
	 */
	public void visit(SigPolicyHash object) throws VisitorException;

	public void visit(SignerAttribute object) throws VisitorException;

	public void visit(CrlVals object) throws VisitorException;

	public void visit(OcspResponsesID object) throws VisitorException;

	public void visit(OtherRevValType object) throws VisitorException;

	public void visit(SignerLocation object) throws VisitorException;

	public void visit(OcspListID object) throws VisitorException;

	public void visit(Certs object) throws VisitorException;

	public void visit(RevocationValues object) throws VisitorException;

	public void visit(CommitmentTypeQualifier object) throws VisitorException;

	public void visit(OtherCertID object) throws VisitorException;

	public void visit(CommitmentTypeIndication object) throws VisitorException;

	public void visit(OtherSigningCertificate object) throws VisitorException;

	public void visit(ArchiveTimeStampToken object) throws VisitorException;

	public void visit(OtherRevRefType object) throws VisitorException;

	public void visit(CompleteRevocationRefs object) throws VisitorException;

	public void visit(NoticeReference object) throws VisitorException;

	public void visit(CommitmentTypeQualifiers object) throws VisitorException;

}
