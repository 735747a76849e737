package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Defines how the classes of the Cryptographic Message Syntax must be visited (visitor pattern)
 *
 */
public interface CryptographicMessageSyntaxVisitor {

    /**
     * @param obj the <i>ContentType</i> object.
     */
    void visit(ContentType obj) throws VisitorException;

    /**
     * @param obj the <i>EncapsulatedContentInfo</i> object.
     */
    void visit(EncapsulatedContentInfo obj) throws VisitorException;

    /**
     * @param obj the <i>CertificateChoices</i> object.
     */
    void visit(CertificateChoices obj) throws VisitorException;

    /**
     * @param obj the <i>ExtendedCertificate</i> object.
     */
    void visit(ExtendedCertificate obj) throws VisitorException;

    /**
     * @param obj the <i>ExtendedCertificateInfo</i> object.
     */
    void visit(ExtendedCertificateInfo obj) throws VisitorException;

    /**
     * @param obj the <i>Digest</i> object.
     */
    void visit(Digest obj) throws VisitorException;

    /**
     * @param obj the <i>CertificateRevocationLists</i> object.
     */
    void visit(CertificateRevocationLists obj) throws VisitorException;

    /**
     * @param obj the <i>DigestAlgorithmIdentifiers</i> object.
     */
    void visit(DigestAlgorithmIdentifiers obj) throws VisitorException;

    /**
     * @param obj the <i>SigningTime</i> object.
     */
    void visit(SigningTime obj) throws VisitorException;

    /**
     * @param obj the <i>DigestedData</i> object.
     */
    void visit(DigestedData obj) throws VisitorException;

    /**
     * @param obj the <i>SignerInfo</i> object.
     */
    void visit(SignerInfo obj) throws VisitorException;

    /**
     * @param obj the <i>SignerIdentifier</i> object.
     */
    void visit(SignerIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>IssuerAndSerialNumber</i> object.
     */
    void visit(IssuerAndSerialNumber obj) throws VisitorException;

    /**
     * @param obj the <i>SignerInfos</i> object.
     */
    void visit(SignerInfos obj) throws VisitorException;

    /**
     * @param obj the <i>EncryptedData</i> object.
     */
    void visit(EncryptedData obj) throws VisitorException;

    /**
     * @param obj the <i>EncryptedContentInfo</i> object.
     */
    void visit(EncryptedContentInfo obj) throws VisitorException;

    /**
     * @param obj the <i>ContentEncryptionAlgorithmIdentifier</i> object.
     */
    void visit(ContentEncryptionAlgorithmIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>EncryptedContent</i> object.
     */
    void visit(EncryptedContent obj) throws VisitorException;

    /**
     * @param obj the <i>UnprotectedAttributes</i> object.
     */
    void visit(UnprotectedAttributes obj) throws VisitorException;

    /**
     * @param obj the <i>CMSVersion</i> object.
     */
    void visit(CMSVersion obj) throws VisitorException;

    /**
     * @param obj the <i>RecipientInfos</i> object.
     */
    void visit(RecipientInfos obj) throws VisitorException;

    /**
     * @param obj the <i>EnvelopedData</i> object.
     */
    void visit(EnvelopedData obj) throws VisitorException;

    /**
     * @param obj the <i>RecipientInfo</i> object.
     */
    void visit(RecipientInfo obj) throws VisitorException;

    /**
     * @param obj the <i>KeyTransRecipientInfo</i> object.
     */
    void visit(KeyTransRecipientInfo obj) throws VisitorException;

    /**
     * @param obj the <i>RecipientIdentifier</i> object.
     */
    void visit(RecipientIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>KeyEncryptionAlgorithmIdentifier</i> object.
     */
    void visit(KeyEncryptionAlgorithmIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>EncryptedKey</i> object.
     */
    void visit(EncryptedKey obj) throws VisitorException;

    /**
     * @param obj the <i>KEKRecipientInfo</i> object.
     */
    void visit(KEKRecipientInfo obj) throws VisitorException;

    /**
     * @param obj the <i>KEKIdentifier</i> object.
     */
    void visit(KEKIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>OriginatorInfo</i> object.
     */
    void visit(OriginatorInfo obj) throws VisitorException;

    /**
     * @param obj the <i>KeyAgreeRecipientInfo</i> object.
     */
    void visit(KeyAgreeRecipientInfo obj) throws VisitorException;

    /**
     * @param obj the <i>OriginatorIdentifierOrKey</i> object.
     */
    void visit(OriginatorIdentifierOrKey obj) throws VisitorException;

    /**
     * @param obj the <i>OriginatorPublicKey</i> object.
     */
    void visit(OriginatorPublicKey obj) throws VisitorException;

    /**
     * @param obj the <i>RecipientEncryptedKeys</i> object.
     */
    void visit(RecipientEncryptedKeys obj) throws VisitorException;

    /**
     * @param obj the <i>RecipientKeyIdentifier</i> object.
     */
    void visit(RecipientKeyIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>RecipientEncryptedKey</i> object.
     */
    void visit(RecipientEncryptedKey obj) throws VisitorException;

    /**
     * @param obj the <i>KeyAgreeRecipientIdentifier</i> object.
     */
    void visit(KeyAgreeRecipientIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>KeyWrapAlgorithm</i> object.
     */
    void visit(KeyWrapAlgorithm obj) throws VisitorException;

    /**
     * @param obj the <i>UserKeyingMaterial</i> object.
     */
    void visit(UserKeyingMaterial obj) throws VisitorException;

    /**
     * @param obj the <i>MessageDigest</i> object.
     */
    void visit(MessageDigest obj) throws VisitorException;

    /**
     * @param obj the <i>SignedAttributes</i> object.
     */
    void visit(SignedAttributes obj) throws VisitorException;

    /**
     * @param obj the <i>SignedData</i> object.
     */
    void visit(SignedData obj) throws VisitorException;

    /**
     * @param obj the <i>CertificateSet</i> object.
     */
    void visit(CertificateSet obj) throws VisitorException;

    /**
     * @param obj the <i>SignatureAlgorithmIdentifier</i> object.
     */
    void visit(SignatureAlgorithmIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>SignatureValue</i> object.
     */
    void visit(SignatureValue obj) throws VisitorException;

    /**
     * @param obj the <i>Signature</i> object.
     */
    void visit(Signature obj) throws VisitorException;

    /**
     * @param obj the <i>Countersignature</i> object.
     */
    void visit(Countersignature obj) throws VisitorException;

    /**
     * @param obj the <i>OtherKeyAttribute</i> object.
     */
    void visit(OtherKeyAttribute obj) throws VisitorException;

    /**
     * @param obj the <i>DigestAlgorithmIdentifier</i> object.
     */
    void visit(DigestAlgorithmIdentifier obj) throws VisitorException;

    /**
     * @param obj the <i>ContentInfo</i> object.
     */
    void visit(ContentInfo obj) throws VisitorException;

    /**
     * @param obj the <i>IV</i> object.
     */
    void visit(IV obj) throws VisitorException;

    /**
     * @param obj the <i>MessageAuthenticationCodeAlgorithm</i> object.
     */
    void visit(MessageAuthenticationCodeAlgorithm obj) throws VisitorException;

    /**
     * @param obj the <i>RC2CBCParameter</i> object.
     */
    void visit(RC2CBCParameter obj) throws VisitorException;

    /**
     * @param obj the <i>CBCParameter</i> object.
     */
    void visit(CBCParameter obj) throws VisitorException;

    /**
     * @param obj the <i>RC2ParameterVersion</i> object.
     */
    void visit(RC2ParameterVersion obj) throws VisitorException;

    /**
     * @param obj the <i>RC2wrapParameter</i> object.
     */
    void visit(RC2wrapParameter obj) throws VisitorException;

    /**
     * @param obj the <i>UnsignedAttributes</i> object.
     */
    void visit(UnsignedAttributes obj) throws VisitorException;

    /**
     * @param obj the <i>AuthenticatedData</i> object.
     */
    void visit(AuthenticatedData obj) throws VisitorException;

    /**
     * @param obj the <i>AuthAttributes</i> object.
     */
    void visit(AuthAttributes obj) throws VisitorException;

    /**
     * @param obj the <i>UnauthAttributes</i> object.
     */
    void visit(UnauthAttributes obj) throws VisitorException;

    /**
     * @param obj the <i>MessageAuthenticationCode</i> object.
     */
    void visit(MessageAuthenticationCode obj) throws VisitorException;

}
