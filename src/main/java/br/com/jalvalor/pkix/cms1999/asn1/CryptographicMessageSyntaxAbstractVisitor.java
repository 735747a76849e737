/*
 * Gives a default depth-first walk over the CMS element tree. Each visit method passes the visitor
 * to an element's child components through their accept methods, in the order they appear in the
 * structure, while leaf types have empty bodies. A subclass overrides the visit methods for the
 * types it needs and can call the inherited method to keep descending. Optional parts are visited
 * only when their has method reports them present, and choice types switch on which() to the
 * chosen alternative. A VisitorException stops the walk and reaches the caller of the outer
 * accept.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class CryptographicMessageSyntaxAbstractVisitor implements CryptographicMessageSyntaxVisitor {
    @Override
    public void visit(RecipientKeyIdentifier element) throws VisitorException {
        // Only the optional other attribute is descended into; no other part of a recipient key
        // identifier is visited.
        if (element.hasOther()) {
            element.getOther().accept(this);
        }
    }

    @Override
    public void visit(CertificateRevocationLists element) throws VisitorException {
    }

    @Override
    public void visit(EncryptedData element) throws VisitorException {
        // Version and encrypted content info are fetched without presence checks, so both must be
        // set before the walk; unprotected attributes are visited only when present.
        element.getVersion().accept(this);
        element.getEncryptedContentInfo().accept(this);
        if (element.hasUnprotectedAttrs()) {
            element.getUnprotectedAttrs().accept(this);
        }
    }

    @Override
    public void visit(Digest element) throws VisitorException {
    }

    @Override
    public void visit(CertificateSet element) throws VisitorException {
        // Size is read once before the loop, so elements added during the walk are not visited,
        // and removing elements during the walk shifts later indices.
        int size = element.size();
        for (int i = 0; i < size; i++) {
            element.get(i).accept(this);
        }
    }

    @Override
    public void visit(RecipientEncryptedKeys element) throws VisitorException {
        // Same index-ordered walk as the certificate set, here over each recipient encrypted key.
        int size = element.size();
        for (int i = 0; i < size; i++) {
            element.get(i).accept(this);
        }
    }

    @Override
    public void visit(RC2wrapParameter element) throws VisitorException {
    }

    @Override
    public void visit(Signature element) throws VisitorException {
    }

    @Override
    public void visit(MessageDigest element) throws VisitorException {
    }

    @Override
    public void visit(IV element) throws VisitorException {
    }

    @Override
    public void visit(OriginatorIdentifierOrKey element) throws VisitorException {
        // Only the issuer-and-serial-number and originator-key alternatives have children to
        // visit; the subject key identifier and any other index end the visit.
        switch (element.which()) {
            case OriginatorIdentifierOrKey.ISSUER_AND_SERIAL_NUMBER_INDEX:
                element.getIssuerAndSerialNumber().accept(this);
                return;
            case OriginatorIdentifierOrKey.SUBJECT_KEY_IDENTIFIER_INDEX:
            default:
                return;
            case OriginatorIdentifierOrKey.ORIGINATOR_KEY_INDEX:
                element.getOriginatorKey().accept(this);
                return;
        }
    }

    @Override
    public void visit(RC2ParameterVersion element) throws VisitorException {
    }

    @Override
    public void visit(SigningTime element) throws VisitorException {
        // Every alternative returns without visiting anything, so signing time acts as a leaf
        // whichever form it holds.
        switch (element.which()) {
            case 0:
            case 1:
            default:
                return;
        }
    }

    @Override
    public void visit(SignedData element) throws VisitorException {
        // Visits version, digest algorithms, encapsulated content, the optional certificates and
        // CRLs, then signer infos; with the empty CRL visit, only the certificates go deeper.
        element.getVersion().accept(this);
        element.getDigestAlgorithms().accept(this);
        element.getEncapContentInfo().accept(this);
        if (element.hasCertificates()) {
            element.getCertificates().accept(this);
        }
        if (element.hasCrls()) {
            element.getCrls().accept(this);
        }
        element.getSignerInfos().accept(this);
    }

    @Override
    public void visit(SignatureAlgorithmIdentifier element) throws VisitorException {
    }

    @Override
    public void visit(CBCParameter element) throws VisitorException {
    }

    @Override
    public void visit(EnvelopedData element) throws VisitorException {
        // Originator info and unprotected attributes are checked for presence, while recipient
        // infos and encrypted content info are visited unconditionally.
        element.getVersion().accept(this);
        if (element.hasOriginatorInfo()) {
            element.getOriginatorInfo().accept(this);
        }
        element.getRecipientInfos().accept(this);
        element.getEncryptedContentInfo().accept(this);
        if (element.hasUnprotectedAttrs()) {
            element.getUnprotectedAttrs().accept(this);
        }
    }

    @Override
    public void visit(KeyTransRecipientInfo element) throws VisitorException {
        // All four components are visited unconditionally; the recipient identifier then goes
        // through its own choice dispatch.
        element.getVersion().accept(this);
        element.getRid().accept(this);
        element.getKeyEncryptionAlgorithm().accept(this);
        element.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(CMSVersion element) throws VisitorException {
    }

    @Override
    public void visit(OriginatorInfo element) throws VisitorException {
        // Both parts are optional, so an originator info with neither set visits nothing.
        if (element.hasCerts()) {
            element.getCerts().accept(this);
        }
        if (element.hasCrls()) {
            element.getCrls().accept(this);
        }
    }

    @Override
    public void visit(AuthenticatedData element) throws VisitorException {
        // Required parts are fetched without checks, so version, recipient infos, MAC algorithm,
        // encapsulated content and MAC must all be set before the walk.
        element.getVersion().accept(this);
        if (element.hasOriginatorInfo()) {
            element.getOriginatorInfo().accept(this);
        }
        element.getRecipientInfos().accept(this);
        element.getMacAlgorithm().accept(this);
        if (element.hasDigestAlgorithm()) {
            element.getDigestAlgorithm().accept(this);
        }
        element.getEncapContentInfo().accept(this);
        if (element.hasAuthenticatedAttributes()) {
            element.getAuthenticatedAttributes().accept(this);
        }
        element.getMac().accept(this);
        if (element.hasUnauthenticatedAttributes()) {
            element.getUnauthenticatedAttributes().accept(this);
        }
    }

    @Override
    public void visit(DigestedData element) throws VisitorException {
        element.getVersion().accept(this);
        element.getDigestAlgorithm().accept(this);
        element.getEncapContentInfo().accept(this);
        element.getDigest().accept(this);
    }

    @Override
    public void visit(RecipientEncryptedKey element) throws VisitorException {
        element.getRid().accept(this);
        element.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(ExtendedCertificateInfo element) throws VisitorException {
        // Reached from the extended certificate visit before its signature algorithm and signature
        // are visited.
        element.getVersion().accept(this);
        element.getAttributes().accept(this);
    }

    @Override
    public void visit(UserKeyingMaterial element) throws VisitorException {
    }

    @Override
    public void visit(DigestAlgorithmIdentifiers element) throws VisitorException {
        int size = element.size();
        for (int i = 0; i < size; i++) {
            element.get(i).accept(this);
        }
    }

    @Override
    public void visit(UnprotectedAttributes element) throws VisitorException {
    }

    @Override
    public void visit(KEKRecipientInfo element) throws VisitorException {
        element.getVersion().accept(this);
        element.getKekid().accept(this);
        element.getKeyEncryptionAlgorithm().accept(this);
        element.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(DigestAlgorithmIdentifier element) throws VisitorException {
    }

    @Override
    public void visit(RecipientInfo element) throws VisitorException {
        // Dispatches to the key transport, key agreement or KEK alternative, and an index that
        // matches none of them visits nothing.
        switch (element.which()) {
            case RecipientInfo.KTRI_INDEX:
                element.getKtri().accept(this);
                return;
            case RecipientInfo.KARI_INDEX:
                element.getKari().accept(this);
                return;
            case RecipientInfo.KEKRI_INDEX:
                element.getKekri().accept(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void visit(SignedAttributes element) throws VisitorException {
    }

    @Override
    public void visit(ContentType element) throws VisitorException {
    }

    @Override
    public void visit(SignerInfo element) throws VisitorException {
        element.getVersion().accept(this);
        // The signer identifier visit goes deeper only for its issuer-and-serial-number form.
        element.getSid().accept(this);
        element.getDigestAlgorithm().accept(this);
        if (element.hasSignedAttrs()) {
            element.getSignedAttrs().accept(this);
        }
        element.getSignatureAlgorithm().accept(this);
        element.getSignature().accept(this);
        if (element.hasUnsignedAttrs()) {
            element.getUnsignedAttrs().accept(this);
        }
    }

    @Override
    public void visit(KeyAgreeRecipientIdentifier element) throws VisitorException {
        // Descends into whichever of the two identifier forms is selected, and any other index
        // ends the visit.
        switch (element.which()) {
            case KeyAgreeRecipientIdentifier.ISSUER_AND_SERIAL_NUMBER_INDEX:
                element.getIssuerAndSerialNumber().accept(this);
                return;
            case KeyAgreeRecipientIdentifier.RKEY_ID_INDEX:
                element.getRKeyId().accept(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void visit(UnauthAttributes element) throws VisitorException {
    }

    @Override
    public void visit(RecipientInfos element) throws VisitorException {
        // Visits each recipient info in index order, and each one then dispatches on its own
        // chosen alternative.
        int size = element.size();
        for (int i = 0; i < size; i++) {
            element.get(i).accept(this);
        }
    }

    @Override
    public void visit(SignatureValue element) throws VisitorException {
    }

    @Override
    public void visit(IssuerAndSerialNumber element) throws VisitorException {
    }

    @Override
    public void visit(RecipientIdentifier element) throws VisitorException {
        // The subject key identifier form is treated as a leaf, so only issuer-and-serial-number
        // is descended into.
        switch (element.which()) {
            case RecipientIdentifier.ISSUER_AND_SERIAL_NUMBER_INDEX:
                element.getIssuerAndSerialNumber().accept(this);
                return;
            case RecipientIdentifier.SUBJECT_KEY_IDENTIFIER_INDEX:
            default:
                return;
        }
    }

    @Override
    public void visit(Countersignature element) throws VisitorException {
        // Walks the same components, in the same order and with the same optional checks, as the
        // signer info visit.
        element.getVersion().accept(this);
        element.getSid().accept(this);
        element.getDigestAlgorithm().accept(this);
        if (element.hasSignedAttrs()) {
            element.getSignedAttrs().accept(this);
        }
        element.getSignatureAlgorithm().accept(this);
        element.getSignature().accept(this);
        if (element.hasUnsignedAttrs()) {
            element.getUnsignedAttrs().accept(this);
        }
    }

    @Override
    public void visit(KeyWrapAlgorithm element) throws VisitorException {
    }

    @Override
    public void visit(ExtendedCertificate element) throws VisitorException {
        element.getExtendedCertificateInfo().accept(this);
        element.getSignatureAlgorithm().accept(this);
        element.getSignature().accept(this);
    }

    @Override
    public void visit(MessageAuthenticationCodeAlgorithm element) throws VisitorException {
    }

    @Override
    public void visit(EncryptedContent element) throws VisitorException {
    }

    @Override
    public void visit(EncapsulatedContentInfo element) throws VisitorException {
        // Only the content type is visited; the encapsulated content itself is never passed to the
        // visitor.
        element.getEContentType().accept(this);
    }

    @Override
    public void visit(MessageAuthenticationCode element) throws VisitorException {
    }

    @Override
    public void visit(EncryptedKey element) throws VisitorException {
    }

    @Override
    public void visit(KeyEncryptionAlgorithmIdentifier element) throws VisitorException {
    }

    @Override
    public void visit(OriginatorPublicKey element) throws VisitorException {
    }

    @Override
    public void visit(OtherKeyAttribute element) throws VisitorException {
    }

    @Override
    public void visit(CertificateChoices element) throws VisitorException {
        // A plain certificate ends the walk; only the extended certificate alternative has
        // children visited here.
        switch (element.which()) {
            case CertificateChoices.CERTIFICATE_INDEX:
            default:
                return;
            case CertificateChoices.EXTENDED_CERTIFICATE_INDEX:
                element.getExtendedCertificate().accept(this);
                return;
        }
    }

    @Override
    public void visit(KeyAgreeRecipientInfo element) throws VisitorException {
        // User keying material is optional, and the recipient encrypted keys come last, each
        // visited in index order.
        element.getVersion().accept(this);
        element.getOriginator().accept(this);
        if (element.hasUkm()) {
            element.getUkm().accept(this);
        }
        element.getKeyEncryptionAlgorithm().accept(this);
        element.getRecipientEncryptedKeys().accept(this);
    }

    @Override
    public void visit(SignerIdentifier element) throws VisitorException {
        switch (element.which()) {
            case SignerIdentifier.ISSUER_AND_SERIAL_NUMBER_INDEX:
                element.getIssuerAndSerialNumber().accept(this);
                return;
            case SignerIdentifier.SUBJECT_KEY_IDENTIFIER_INDEX:
            default:
                return;
        }
    }

    @Override
    public void visit(EncryptedContentInfo element) throws VisitorException {
        // Encrypted content is optional and visited only when present, after the content type and
        // the encryption algorithm.
        element.getContentType().accept(this);
        element.getContentEncryptionAlgorithm().accept(this);
        if (element.hasEncryptedContent()) {
            element.getEncryptedContent().accept(this);
        }
    }

    @Override
    public void visit(AuthAttributes element) throws VisitorException {
    }

    @Override
    public void visit(RC2CBCParameter element) throws VisitorException {
    }

    @Override
    public void visit(SignerInfos element) throws VisitorException {
        int size = element.size();
        for (int i = 0; i < size; i++) {
            element.get(i).accept(this);
        }
    }

    @Override
    public void visit(ContentInfo element) throws VisitorException {
        // Only the content type is visited; the ASN1Any content is not entered.
        element.getContentType().accept(this);
    }

    @Override
    public void visit(KEKIdentifier element) throws VisitorException {
        // Only the optional other attribute is descended into, as in the recipient key identifier
        // visit.
        if (element.hasOther()) {
            element.getOther().accept(this);
        }
    }

    @Override
    public void visit(ContentEncryptionAlgorithmIdentifier element) throws VisitorException {
    }

    @Override
    public void visit(UnsignedAttributes element) throws VisitorException {
    }
}
