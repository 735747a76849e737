/*
 * Depth-first walker over the CMS structure tree: each visit for a composite type calls accept on
 * its children, and each accept comes back into the matching overload here, so one accept on a
 * root such as SignedData reaches every node this class descends into. Leaf overloads are empty
 * and end the descent. Children are visited in the order written, optional ones only when the
 * parent's has check is true. A subclass overrides the overloads it needs and calls super to keep
 * walking below that node. A VisitorException from any nested call propagates out and leaves later
 * siblings unvisited.
 */
package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Declared concrete, so it can also be instantiated directly as a walker that visits every
 * reachable node and does nothing with it.
 */
public class CryptographicMessageSyntaxAbstractVisitor implements CryptographicMessageSyntaxVisitor {

    /**
     * Attribute collections such as this one are treated as leaves: their individual attributes
     * are not descended into.
     */
    public void visit(AuthAttributes obj) throws VisitorException {
    }

    /**
     * Originator info, digest algorithm and both attribute sets are optional and skipped when
     * absent; recipient infos, MAC algorithm, encapsulated content and MAC are visited
     * unconditionally, in the order below.
     */
    public void visit(AuthenticatedData obj) throws VisitorException {
        obj.getVersion().accept(this);
        if (obj.hasOriginatorInfo()) {
            obj.getOriginatorInfo().accept(this);
        }
        obj.getRecipientInfos().accept(this);
        obj.getMacAlgorithm().accept(this);
        if (obj.hasDigestAlgorithm()) {
            obj.getDigestAlgorithm().accept(this);
        }
        obj.getEncapContentInfo().accept(this);
        if (obj.hasAuthenticatedAttributes()) {
            obj.getAuthenticatedAttributes().accept(this);
        }
        obj.getMac().accept(this);
        if (obj.hasUnauthenticatedAttributes()) {
            obj.getUnauthenticatedAttributes().accept(this);
        }
    }

    public void visit(CBCParameter obj) throws VisitorException {
    }

    /**
     * Only the extended-certificate alternative has children to walk; any other choice index
     * matches no case and the method returns without visiting anything.
     */
    public void visit(CertificateChoices obj) throws VisitorException {
        int which = obj.which();
        switch (which) {
            case CertificateChoices.EXTENDED_CERTIFICATE_INDEX: // extended certificate
                obj.getExtendedCertificate().accept(this);
        }
    }

    public void visit(CertificateRevocationLists obj) throws VisitorException {
    }

    /**
     * The size is read once before the loop, and elements are visited by index from 0 to size-1,
     * so an empty set visits nothing. DigestAlgorithmIdentifiers, RecipientEncryptedKeys,
     * RecipientInfos and SignerInfos use the same loop.
     */
    public void visit(CertificateSet obj) throws VisitorException {
        final int size = obj.size();
        for (int i = 0; i < size; i++) {
            obj.get(i).accept(this);
        }
    }

    public void visit(CMSVersion obj) throws VisitorException {
    }

    /**
     * Countersignature extends SignerInfo, but its accept passes a Countersignature, which selects
     * this overload rather than visit(SignerInfo). The body repeats the SignerInfo traversal so
     * countersignatures are walked the same way, and an override of visit(SignerInfo) alone will
     * not see them.
     */
    public void visit(Countersignature obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getSid().accept(this);
        obj.getDigestAlgorithm().accept(this);
        if (obj.hasSignedAttrs()) {
            obj.getSignedAttrs().accept(this);
        }
        obj.getSignatureAlgorithm().accept(this);
        obj.getSignature().accept(this);
        if (obj.hasUnsignedAttrs()) {
            obj.getUnsignedAttrs().accept(this);
        }
    }

    public void visit(ContentEncryptionAlgorithmIdentifier obj)
            throws VisitorException {
    }

    /**
     * Only the content type is visited; the content is held as ANY, which has no overload in the
     * visitor interface, so nothing inside it is reached by this walk.
     */
    public void visit(ContentInfo obj) throws VisitorException {
        obj.getContentType().accept(this);
    }

    public void visit(ContentType obj) throws VisitorException {
    }

    public void visit(Digest obj) throws VisitorException {
    }

    public void visit(DigestAlgorithmIdentifier obj) throws VisitorException {
    }

    public void visit(DigestAlgorithmIdentifiers obj) throws VisitorException {
        final int size = obj.size();
        for (int i = 0; i < size; i++) {
            obj.get(i).accept(this);
        }
    }

    public void visit(DigestedData obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getDigestAlgorithm().accept(this);
        obj.getEncapContentInfo().accept(this);
        obj.getDigest().accept(this);
    }

    /**
     * As with ContentInfo, only the type identifier is visited and the encapsulated content itself
     * is not.
     */
    public void visit(EncapsulatedContentInfo obj) throws VisitorException {
        obj.getEContentType().accept(this);
    }

    public void visit(EncryptedContent obj) throws VisitorException {
    }

    /**
     * The encrypted content is optional and visited only when present; type and algorithm are
     * visited unconditionally.
     */
    public void visit(EncryptedContentInfo obj) throws VisitorException {
        obj.getContentType().accept(this);
        obj.getContentEncryptionAlgorithm().accept(this);
        if (obj.hasEncryptedContent()) {
            obj.getEncryptedContent().accept(this);
        }
    }

    /**
     * Unprotected attributes are optional; version and encrypted content info are visited first.
     */
    public void visit(EncryptedData obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getEncryptedContentInfo().accept(this);
        if (obj.hasUnprotectedAttrs()) {
            obj.getUnprotectedAttrs().accept(this);
        }
    }

    public void visit(EncryptedKey obj) throws VisitorException {
    }

    /**
     * Originator info and unprotected attributes are guarded by has checks; recipient infos and
     * encrypted content info are not.
     */
    public void visit(EnvelopedData obj) throws VisitorException {
        obj.getVersion().accept(this);
        if (obj.hasOriginatorInfo()) {
            obj.getOriginatorInfo().accept(this);
        }
        obj.getRecipientInfos().accept(this);
        obj.getEncryptedContentInfo().accept(this);
        if (obj.hasUnprotectedAttrs()) {
            obj.getUnprotectedAttrs().accept(this);
        }
    }

    /**
     * Visits the certificate info, which in turn walks version and attributes through
     * visit(ExtendedCertificateInfo), then the signature algorithm and signature.
     */
    public void visit(ExtendedCertificate obj) throws VisitorException {
        obj.getExtendedCertificateInfo().accept(this);
        obj.getSignatureAlgorithm().accept(this);
        obj.getSignature().accept(this);
    }

    public void visit(ExtendedCertificateInfo obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getAttributes().accept(this);
    }

    public void visit(IssuerAndSerialNumber obj) throws VisitorException {
    }

    public void visit(IV obj) throws VisitorException {
    }

    /**
     * Only the optional other-key attribute has a visitable child here.
     */
    public void visit(KEKIdentifier obj) throws VisitorException {
        if (obj.hasOther()) {
            obj.getOther().accept(this);
        }
    }

    public void visit(KEKRecipientInfo obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getKekid().accept(this);
        obj.getKeyEncryptionAlgorithm().accept(this);
        obj.getEncryptedKey().accept(this);
    }

    /**
     * Each known alternative descends into its own branch; the break statements keep one choice
     * from falling into the next, and an unknown index visits nothing.
     */
    public void visit(KeyAgreeRecipientIdentifier obj) throws VisitorException {
        int which = obj.which();
        switch (which) {
            case KeyAgreeRecipientIdentifier.ISSUER_AND_SERIAL_NUMBER_INDEX: // issuer and serial number
                obj.getIssuerAndSerialNumber().accept(this);
                break;
            case KeyAgreeRecipientIdentifier.RKEY_ID_INDEX: // recipient key id
                obj.getRKeyId().accept(this);
                break;
        }
    }

    /**
     * The user keying material is visited only when hasUkm is true, between the originator and the
     * key encryption algorithm.
     */
    public void visit(KeyAgreeRecipientInfo obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getOriginator().accept(this);
        if (obj.hasUkm()) {
            obj.getUkm().accept(this);
        }
        obj.getKeyEncryptionAlgorithm().accept(this);
        obj.getRecipientEncryptedKeys().accept(this);
    }

    public void visit(KeyEncryptionAlgorithmIdentifier obj)
            throws VisitorException {
    }

    public void visit(KeyTransRecipientInfo obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getRid().accept(this);
        obj.getKeyEncryptionAlgorithm().accept(this);
        obj.getEncryptedKey().accept(this);
    }

    public void visit(KeyWrapAlgorithm obj) throws VisitorException {
    }

    public void visit(MessageAuthenticationCode obj) throws VisitorException {
    }

    public void visit(MessageAuthenticationCodeAlgorithm obj)
            throws VisitorException {
    }

    public void visit(MessageDigest obj) throws VisitorException {
    }

    /**
     * Same choice dispatch as KeyAgreeRecipientIdentifier: issuer and serial number or originator
     * key, and nothing for other indexes.
     */
    public void visit(OriginatorIdentifierOrKey obj) throws VisitorException {
        int which = obj.which();
        switch (which) {
            case OriginatorIdentifierOrKey.ISSUER_AND_SERIAL_NUMBER_INDEX: // issuer and serial number
                obj.getIssuerAndSerialNumber().accept(this);
                break;
            case OriginatorIdentifierOrKey.ORIGINATOR_KEY_INDEX: // originator key
                obj.getOriginatorKey().accept(this);
                break;
        }
    }

    public void visit(OriginatorInfo obj) throws VisitorException {
        if (obj.hasCerts()) {
            obj.getCerts().accept(this);
        }
        if (obj.hasCrls()) {
            obj.getCrls().accept(this);
        }
    }

    public void visit(OriginatorPublicKey obj) throws VisitorException {
    }

    public void visit(OtherKeyAttribute obj) throws VisitorException {
    }

    public void visit(RC2CBCParameter obj) throws VisitorException {
    }

    public void visit(RC2ParameterVersion obj) throws VisitorException {
    }

    public void visit(RC2wrapParameter obj) throws VisitorException {
    }

    /**
     * Each element of RecipientEncryptedKeys lands here, visiting the recipient identifier before
     * the encrypted key.
     */
    public void visit(RecipientEncryptedKey obj) throws VisitorException {
        obj.getRid().accept(this);
        obj.getEncryptedKey().accept(this);
    }

    public void visit(RecipientEncryptedKeys obj) throws VisitorException {
        final int size = obj.size();
        for (int i = 0; i < size; i++) {
            obj.get(i).accept(this);
        }
    }

    /**
     * Only the issuer-and-serial-number alternative is descended into; any other index leaves the
     * walk at this node.
     */
    public void visit(RecipientIdentifier obj) throws VisitorException {
        int which = obj.which();
        switch (which) {
            case RecipientIdentifier.ISSUER_AND_SERIAL_NUMBER_INDEX: // issuer and serial number
                obj.getIssuerAndSerialNumber().accept(this);
                break;
        }
    }

    /**
     * Dispatches to one of the three recipient kinds by choice index; an index matching none of
     * them is passed over silently.
     */
    public void visit(RecipientInfo obj) throws VisitorException {
        switch (obj.which()) {
            case RecipientInfo.KTRI_INDEX: // key transport
                obj.getKtri().accept(this);
                break;
            case RecipientInfo.KARI_INDEX: // key agreement
                obj.getKari().accept(this);
                break;
            case RecipientInfo.KEKRI_INDEX: // key-encryption key
                obj.getKekri().accept(this);
                break;
        }
    }

    public void visit(RecipientInfos obj) throws VisitorException {
        final int size = obj.size();
        for (int i = 0; i < size; i++) {
            obj.get(i).accept(this);
        }
    }

    /**
     * As with KEKIdentifier, only the optional other-key attribute is walked.
     */
    public void visit(RecipientKeyIdentifier obj) throws VisitorException {
        if (obj.hasOther()) {
            obj.getOther().accept(this);
        }
    }

    public void visit(Signature obj) throws VisitorException {
    }

    public void visit(SignatureAlgorithmIdentifier obj) throws VisitorException {
    }

    public void visit(SignatureValue obj) throws VisitorException {
    }

    public void visit(SignedAttributes obj) throws VisitorException {
    }

    /**
     * Signer infos are visited last, after the content and any certificates and CRLs, so a
     * subclass collecting certificates during the walk has them before any signer is reached.
     */
    public void visit(SignedData obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getDigestAlgorithms().accept(this);
        obj.getEncapContentInfo().accept(this);
        if (obj.hasCertificates()) {
            obj.getCertificates().accept(this);
        }
        if (obj.hasCrls()) {
            obj.getCrls().accept(this);
        }
        obj.getSignerInfos().accept(this);
    }

    /**
     * Like RecipientIdentifier, only the issuer-and-serial-number alternative is walked.
     */
    public void visit(SignerIdentifier obj) throws VisitorException {
        int which = obj.which();
        switch (which) {
            case SignerIdentifier.ISSUER_AND_SERIAL_NUMBER_INDEX: // issuer and serial number
                obj.getIssuerAndSerialNumber().accept(this);
                break;
        }
    }

    /**
     * Signed and unsigned attributes are optional; the other five components are visited in the
     * order shown, with the signer identifier second.
     */
    public void visit(SignerInfo obj) throws VisitorException {
        obj.getVersion().accept(this);
        obj.getSid().accept(this);
        obj.getDigestAlgorithm().accept(this);
        if (obj.hasSignedAttrs()) {
            obj.getSignedAttrs().accept(this);
        }
        obj.getSignatureAlgorithm().accept(this);
        obj.getSignature().accept(this);
        if (obj.hasUnsignedAttrs()) {
            obj.getUnsignedAttrs().accept(this);
        }
    }

    public void visit(SignerInfos obj) throws VisitorException {
        final int size = obj.size();
        for (int i = 0; i < size; i++) {
            obj.get(i).accept(this);
        }
    }

    public void visit(SigningTime obj) throws VisitorException {
        obj.which();
    }

    public void visit(UnauthAttributes obj) throws VisitorException {
    }

    public void visit(UnprotectedAttributes obj) throws VisitorException {
    }

    public void visit(UnsignedAttributes obj) throws VisitorException {
    }

    /**
     * User keying material is a leaf: the walk stops here.
     */
    public void visit(UserKeyingMaterial obj) throws VisitorException {
    }

}
