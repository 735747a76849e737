/*
 * Declares 62 visit overloads, one per CMS 2004 node type, and each may throw VisitorException. A
 * node's accept passes itself to the overload chosen by its static type. That is how subtypes that
 * share a structure reach separate methods, such as Countersignature over SignerInfo or CMSVersion
 * over ASN1Integer. accept visits only the node it is called on, so descending into components,
 * such as the three fields of ExtendedCertificate, happens in the implementation. With no default
 * methods, a new node type needs an overload here and in every implementer.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * CryptographicMessageSyntax2004AbstractVisitor walks the tree through these methods.
 */
public interface CryptographicMessageSyntax2004Visitor {

	public void visit(SignerIdentifier object) throws VisitorException;

	public void visit(Time object) throws VisitorException;

	public void visit(SignatureAlgorithmIdentifier object) throws VisitorException;

	public void visit(SigningTime object) throws VisitorException;

	/**
	 * Countersignature extends SignerInfo but arrives here, not at the SignerInfo overload, so
	 * code that handles signer infos has to cover both methods.
	 */
	public void visit(Countersignature object) throws VisitorException;

	public void visit(RecipientIdentifier object) throws VisitorException;

	public void visit(OtherCertificateFormat object) throws VisitorException;

	public void visit(RecipientKeyIdentifier object) throws VisitorException;

	public void visit(KeyEncryptionAlgorithmIdentifier object) throws VisitorException;

	public void visit(RecipientInfo object) throws VisitorException;

	public void visit(Signature object) throws VisitorException;

	public void visit(KeyDerivationAlgorithmIdentifier object) throws VisitorException;

	public void visit(PasswordRecipientInfo object) throws VisitorException;

	/**
	 * ContentEncryptionAlgorithmIdentifier and DigestAlgorithmIdentifier both extend
	 * AlgorithmIdentifier, yet each has its own overload, so the algorithm's role is known from
	 * the method called.
	 */
	public void visit(ContentEncryptionAlgorithmIdentifier object) throws VisitorException;

	public void visit(KeyTransRecipientInfo object) throws VisitorException;

	public void visit(ExtendedCertificateOrCertificate object) throws VisitorException;

	public void visit(EncryptedContentInfo object) throws VisitorException;

	public void visit(OriginatorPublicKey object) throws VisitorException;

	public void visit(CertificateChoices object) throws VisitorException;

	public void visit(AuthenticatedData object) throws VisitorException;

	public void visit(KEKRecipientInfo object) throws VisitorException;

	public void visit(KeyAgreeRecipientIdentifier object) throws VisitorException;

	public void visit(DigestAlgorithmIdentifier object) throws VisitorException;

	public void visit(MessageDigest object) throws VisitorException;

	/**
	 * Digest is a plain OCTET STRING subtype with its own overload, separate from MessageDigest.
	 */
	public void visit(Digest object) throws VisitorException;

	public void visit(EncapsulatedContentInfo object) throws VisitorException;

	public void visit(RecipientInfos object) throws VisitorException;

	public void visit(SignedData object) throws VisitorException;

	public void visit(SignatureValue object) throws VisitorException;

	public void visit(DigestAlgorithmIdentifiers object) throws VisitorException;

	public void visit(KEKIdentifier object) throws VisitorException;

	public void visit(EncryptedData object) throws VisitorException;

	public void visit(UnprotectedAttributes object) throws VisitorException;

	public void visit(EncryptedKey object) throws VisitorException;

	public void visit(CertificateSet object) throws VisitorException;

	public void visit(SignerInfo object) throws VisitorException;

	public void visit(SignerInfos object) throws VisitorException;

	public void visit(SignedAttributes object) throws VisitorException;

	public void visit(UnsignedAttributes object) throws VisitorException;

	public void visit(SubjectKeyIdentifier object) throws VisitorException;

	/**
	 * CMSVersion's constructors take any long or BigInteger, so values beyond the constants V0 to
	 * V4 can reach this overload too.
	 */
	public void visit(CMSVersion object) throws VisitorException;

	public void visit(DigestedData object) throws VisitorException;

	public void visit(ExtendedCertificateInfo object) throws VisitorException;

	public void visit(OriginatorIdentifierOrKey object) throws VisitorException;

	public void visit(KeyAgreeRecipientInfo object) throws VisitorException;

	/**
	 * ExtendedCertificate.accept sends only the sequence; visiting its certificate info, signature
	 * algorithm and signature is left to the implementation.
	 */
	public void visit(ExtendedCertificate object) throws VisitorException;

	public void visit(OriginatorInfo object) throws VisitorException;

	public void visit(RecipientEncryptedKeys object) throws VisitorException;

	public void visit(RecipientEncryptedKey object) throws VisitorException;

	public void visit(EnvelopedData object) throws VisitorException;

	public void visit(OtherRecipientInfo object) throws VisitorException;

	public void visit(EncryptedContent object) throws VisitorException;

	public void visit(RevocationInfoChoice object) throws VisitorException;

	public void visit(OtherRevocationInfoFormat object) throws VisitorException;

	public void visit(OtherKeyAttribute object) throws VisitorException;

	public void visit(RevocationInfoChoices object) throws VisitorException;

	public void visit(AuthAttributes object) throws VisitorException;

	public void visit(MessageAuthenticationCode object) throws VisitorException;

	public void visit(UnauthAttributes object) throws VisitorException;

	public void visit(UserKeyingMaterial object) throws VisitorException;

	/**
	 * AttributeCertificateV2 only subclasses the attrcert2 AttributeCertificate so that it reaches
	 * this module's overload.
	 */
	public void visit(AttributeCertificateV2 object) throws VisitorException;

	public void visit(MessageAuthenticationCodeAlgorithm object) throws VisitorException;

}
