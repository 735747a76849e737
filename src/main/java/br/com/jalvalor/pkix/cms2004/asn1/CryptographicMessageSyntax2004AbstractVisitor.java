/*
 * Gives the default depth-first walk over the CMS element tree. Each visit method either does
 * nothing (a leaf, or an element whose children it does not open) or calls accept(this) on the
 * element's children in field order, so visiting a root such as SignedData recurses through the
 * whole structure. Optional fields are visited only when their has* check is true. CHOICE types
 * dispatch on which() and descend only into the alternatives listed in their switch. Collections
 * are walked by index. Subclasses override the visits they need and can call super to keep
 * descending; a VisitorException from any child propagates out and ends the walk.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class CryptographicMessageSyntax2004AbstractVisitor implements CryptographicMessageSyntax2004Visitor {

    @Override
    public void visit(SignerIdentifier elem) throws VisitorException {
        // Only the subject-key-identifier alternative has a child to visit; any other which()
        // value falls through the switch and nothing below this element is visited.
        switch (elem.which()) {
            case SignerIdentifier.SUBJECT_KEY_IDENTIFIER_INDEX:
                elem.getSubjectKeyIdentifier().accept(this);
                break;
        }
    }

    @Override
    public void visit(Time elem) throws VisitorException {
        // The result of which() is discarded, so no alternative of Time is visited; traversal
        // stops here.
        elem.which();
    }

    @Override
    public void visit(SignatureAlgorithmIdentifier elem) throws VisitorException {
    }

    @Override
    public void visit(SigningTime elem) throws VisitorException {
        // As with Time, the choice is read but not followed, so nothing under SigningTime is
        // visited.
        elem.which();
    }

    @Override
    public void visit(Countersignature elem) throws VisitorException {
        // Walks the same fields in the same order as the SignerInfo visit, so a subclass sees
        // counter-signatures exactly like top-level signers.
        elem.getVersion().accept(this);
        elem.getSid().accept(this);
        elem.getDigestAlgorithm().accept(this);
        // Signed attributes are optional; the has* guard keeps the getter from being called when
        // the field is absent.
        if (elem.hasSignedAttrs())
            elem.getSignedAttrs().accept(this);
        elem.getSignatureAlgorithm().accept(this);
        elem.getSignature().accept(this);
        // Unsigned attributes are also optional and are visited last, after the signature.
        if (elem.hasUnsignedAttrs())
            elem.getUnsignedAttrs().accept(this);
    }

    @Override
    public void visit(RecipientIdentifier elem) throws VisitorException {
        switch (elem.which()) {
            // Only this alternative is descended into; other recipient identifier choices produce
            // no child visits.
            case RecipientIdentifier.SUBJECT_KEY_IDENTIFIER_INDEX:
                elem.getSubjectKeyIdentifier().accept(this);
                break;
        }

    }

    @Override
    public void visit(OtherCertificateFormat elem) throws VisitorException {
    }

    @Override
    public void visit(RecipientKeyIdentifier elem) throws VisitorException {
        // The subject key identifier is always visited; the optional other attribute is visited
        // after it only when present.
        elem.getSubjectKeyIdentifier().accept(this);
        if (elem.hasOther())
            elem.getOther().accept(this);
    }

    @Override
    public void visit(KeyEncryptionAlgorithmIdentifier elem) throws VisitorException {
    }

    @Override
    public void visit(RecipientInfo elem) throws VisitorException {
        // Each of the five recipient-info alternatives dispatches to its own structure; a which()
        // value matching none of them visits nothing.
        switch (elem.which()) {
            case RecipientInfo.KTRI_INDEX:
                elem.getKtri().accept(this);
                break;
            case RecipientInfo.KARI_INDEX:
                elem.getKari().accept(this);
                break;
            case RecipientInfo.KEKRI_INDEX:
                elem.getKekri().accept(this);
                break;
            case RecipientInfo.PWRI_INDEX:
                elem.getPwri().accept(this);
                break;
            case RecipientInfo.ORI_INDEX:
                elem.getOri().accept(this);
                break;
        }

    }

    @Override
    public void visit(Signature elem) throws VisitorException {
    }

    @Override
    public void visit(KeyDerivationAlgorithmIdentifier elem) throws VisitorException {
    }

    @Override
    public void visit(PasswordRecipientInfo elem) throws VisitorException {
        // The version, key encryption algorithm and encrypted key are always visited; only the key
        // derivation algorithm depends on its has* check.
        elem.getVersion().accept(this);
        if (elem.hasKeyDerivationAlgorithm())
            elem.getKeyDerivationAlgorithm().accept(this);
        elem.getKeyEncryptionAlgorithm().accept(this);
        elem.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(ContentEncryptionAlgorithmIdentifier elem) throws VisitorException {
    }

    @Override
    public void visit(KeyTransRecipientInfo elem) throws VisitorException {
        // Key transport recipients have no optional fields, so all four children are visited in
        // declaration order.
        elem.getVersion().accept(this);
        elem.getRid().accept(this);
        elem.getKeyEncryptionAlgorithm().accept(this);
        elem.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(ExtendedCertificateOrCertificate elem) throws VisitorException {
        // Only the extended-certificate alternative is followed; the other alternative is not
        // visited.
        switch (elem.which()) {
            case ExtendedCertificateOrCertificate.EXTENDED_CERTIFICATE_INDEX:
                elem.getExtendedCertificate().accept(this);
                break;
        }

    }

    @Override
    public void visit(EncryptedContentInfo elem) throws VisitorException {
        // Encrypted content is optional, for example when the content is carried outside the
        // structure, so only the algorithm is certain to be visited.
        elem.getContentEncryptionAlgorithm().accept(this);
        if (elem.hasEncryptedContent())
            elem.getEncryptedContent().accept(this);
    }

    @Override
    public void visit(OriginatorPublicKey elem) throws VisitorException {
    }

    @Override
    public void visit(CertificateChoices elem) throws VisitorException {
        // Three alternatives are descended into; a which() value outside these three visits
        // nothing.
        switch (elem.which()) {
            case CertificateChoices.EXTENDED_CERTIFICATE_INDEX:
                elem.getExtendedCertificate().accept(this);
                break;
            case CertificateChoices.V2ATTR_CERT_INDEX:
                elem.getV2AttrCert().accept(this);
                break;
            case CertificateChoices.OTHER_INDEX:
                elem.getOther().accept(this);
                break;
        }

    }

    @Override
    public void visit(AuthenticatedData elem) throws VisitorException {
        // Visits nine fields in declaration order; originatorInfo, digestAlgorithm, authAttrs and
        // unauthAttrs are each guarded by their has* check, so a minimal message visits only
        // version, recipientInfos, macAlgorithm, encapContentInfo and mac.
        elem.getVersion().accept(this);
        if (elem.hasOriginatorInfo())
            elem.getOriginatorInfo().accept(this);
        elem.getRecipientInfos().accept(this);
        elem.getMacAlgorithm().accept(this);
        if (elem.hasDigestAlgorithm())
            elem.getDigestAlgorithm().accept(this);
        elem.getEncapContentInfo().accept(this);
        if (elem.hasAuthAttrs())
            elem.getAuthAttrs().accept(this);
        elem.getMac().accept(this);
        if (elem.hasUnauthAttrs())
            elem.getUnauthAttrs().accept(this);
    }

    @Override
    public void visit(KEKRecipientInfo elem) throws VisitorException {
        // All four children are mandatory here and are visited unconditionally.
        elem.getVersion().accept(this);
        elem.getKekid().accept(this);
        elem.getKeyEncryptionAlgorithm().accept(this);
        elem.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(KeyAgreeRecipientIdentifier elem) throws VisitorException {
        // Only the recipient-key-id alternative is followed.
        switch (elem.which()) {
            case KeyAgreeRecipientIdentifier.RKEY_ID_INDEX:
                elem.getRKeyId().accept(this);
                break;
        }

    }

    @Override
    public void visit(DigestAlgorithmIdentifier elem) throws VisitorException {
    }

    @Override
    public void visit(MessageDigest elem) throws VisitorException {
    }

    @Override
    public void visit(Digest elem) throws VisitorException {
    }

    @Override
    public void visit(EncapsulatedContentInfo elem) throws VisitorException {
    }

    @Override
    public void visit(RecipientInfos elem) throws VisitorException {
        // The size is read once before the loop, so the bound does not change if the collection
        // changes while its elements are being visited; an empty collection visits nothing.
        int n = elem.size();
        for (int i = 0; i < n; i++)
            elem.get(i).accept(this);
    }

    @Override
    public void visit(SignedData elem) throws VisitorException {
        // The certificate set and the revocation list are optional; the digest algorithms, content
        // info and signer infos are always visited.
        elem.getVersion().accept(this);
        elem.getDigestAlgorithms().accept(this);
        elem.getEncapContentInfo().accept(this);
        if (elem.hasCertificates())
            elem.getCertificates().accept(this);
        if (elem.hasCrls())
            elem.getCrls().accept(this);
        elem.getSignerInfos().accept(this);
    }

    @Override
    public void visit(SignatureValue elem) throws VisitorException {
    }

    @Override
    public void visit(DigestAlgorithmIdentifiers elem) throws VisitorException {
        int n = elem.size();
        for (int i = 0; i < n; i++)
            elem.get(i).accept(this);
    }

    @Override
    public void visit(KEKIdentifier elem) throws VisitorException {
        // Only the optional other attribute is a child here; nothing is visited when it is absent.
        if (elem.hasOther())
            elem.getOther().accept(this);
    }

    @Override
    public void visit(EncryptedData elem) throws VisitorException {
        // The unprotected attributes are the only optional field; the version and content info are
        // always visited.
        elem.getVersion().accept(this);
        elem.getEncryptedContentInfo().accept(this);
        if (elem.hasUnprotectedAttrs())
            elem.getUnprotectedAttrs().accept(this);
    }

    @Override
    public void visit(UnprotectedAttributes elem) throws VisitorException {
    }

    @Override
    public void visit(EncryptedKey elem) throws VisitorException {
    }

    @Override
    public void visit(CertificateSet elem) throws VisitorException {
        // Each certificate choice is visited by index, from 0 to size()-1.
        int n = elem.size();
        for (int i = 0; i < n; i++)
            elem.get(i).accept(this);
    }

    @Override
    public void visit(SignerInfo elem) throws VisitorException {
        // Field order matches the Countersignature visit; the two attribute sets are the only
        // guarded fields.
        elem.getVersion().accept(this);
        elem.getSid().accept(this);
        elem.getDigestAlgorithm().accept(this);
        if (elem.hasSignedAttrs())
            elem.getSignedAttrs().accept(this);
        elem.getSignatureAlgorithm().accept(this);
        elem.getSignature().accept(this);
        if (elem.hasUnsignedAttrs())
            elem.getUnsignedAttrs().accept(this);
    }

    @Override
    public void visit(SignerInfos elem) throws VisitorException {
        int n = elem.size();
        for (int i = 0; i < n; i++)
            elem.get(i).accept(this);
    }

    @Override
    public void visit(SignedAttributes elem) throws VisitorException {
    }

    @Override
    public void visit(UnsignedAttributes elem) throws VisitorException {
    }

    @Override
    public void visit(SubjectKeyIdentifier elem) throws VisitorException {
    }

    @Override
    public void visit(CMSVersion elem) throws VisitorException {
    }

    @Override
    public void visit(DigestedData elem) throws VisitorException {
        // DigestedData has no optional fields, so all four children are visited in order.
        elem.getVersion().accept(this);
        elem.getDigestAlgorithm().accept(this);
        elem.getEncapContentInfo().accept(this);
        elem.getDigest().accept(this);
    }

    @Override
    public void visit(ExtendedCertificateInfo elem) throws VisitorException {
        elem.getVersion().accept(this);
        elem.getAttributes().accept(this);
    }

    @Override
    public void visit(OriginatorIdentifierOrKey elem) throws VisitorException {
        // Both alternatives are handled; any other which() value visits nothing.
        switch (elem.which()) {
            case OriginatorIdentifierOrKey.SUBJECT_KEY_IDENTIFIER_INDEX:
                elem.getSubjectKeyIdentifier().accept(this);
                break;
            case OriginatorIdentifierOrKey.ORIGINATOR_KEY_INDEX:
                elem.getOriginatorKey().accept(this);
                break;
        }

    }

    @Override
    public void visit(KeyAgreeRecipientInfo elem) throws VisitorException {
        // The originator is always visited, while ukm depends on hasUkm(); the recipient encrypted
        // keys come last.
        elem.getVersion().accept(this);
        elem.getOriginator().accept(this);
        if (elem.hasUkm())
            elem.getUkm().accept(this);
        elem.getKeyEncryptionAlgorithm().accept(this);
        elem.getRecipientEncryptedKeys().accept(this);
    }

    @Override
    public void visit(ExtendedCertificate elem) throws VisitorException {
        // Info, algorithm and signature are always visited, in that order.
        elem.getExtendedCertificateInfo().accept(this);
        elem.getSignatureAlgorithm().accept(this);
        elem.getSignature().accept(this);
    }

    @Override
    public void visit(OriginatorInfo elem) throws VisitorException {
        // The certificates and CRLs are independent optionals; either, both or neither may be
        // visited.
        if (elem.hasCerts())
            elem.getCerts().accept(this);
        if (elem.hasCrls())
            elem.getCrls().accept(this);
    }

    @Override
    public void visit(RecipientEncryptedKeys elem) throws VisitorException {
        int n = elem.size();
        for (int i = 0; i < n; i++)
            elem.get(i).accept(this);
    }

    @Override
    public void visit(RecipientEncryptedKey elem) throws VisitorException {
        elem.getRid().accept(this);
        elem.getEncryptedKey().accept(this);
    }

    @Override
    public void visit(EnvelopedData elem) throws VisitorException {
        // Same pattern as AuthenticatedData: originatorInfo and unprotectedAttrs are guarded, and
        // the other fields are always visited.
        elem.getVersion().accept(this);
        if (elem.hasOriginatorInfo())
            elem.getOriginatorInfo().accept(this);
        elem.getRecipientInfos().accept(this);
        elem.getEncryptedContentInfo().accept(this);
        if (elem.hasUnprotectedAttrs())
            elem.getUnprotectedAttrs().accept(this);
    }

    @Override
    public void visit(OtherRecipientInfo elem) throws VisitorException {
    }

    @Override
    public void visit(EncryptedContent elem) throws VisitorException {
    }

    @Override
    public void visit(RevocationInfoChoice elem) throws VisitorException {
        // Only the other alternative is followed; any other which() value visits nothing.
        switch (elem.which()) {
            case RevocationInfoChoice.OTHER_INDEX:
                elem.getOther().accept(this);
                break;
        }

    }
    
    @Override
    public void visit(OtherRevocationInfoFormat elem) throws VisitorException {
    }
    
    @Override
    public void visit(OtherKeyAttribute elem) throws VisitorException {
    }

    @Override
    public void visit(RevocationInfoChoices elem) throws VisitorException {
        int n = elem.size();
        for (int i = 0; i < n; i++)
            elem.get(i).accept(this);
    }

    @Override
    public void visit(AuthAttributes elem) throws VisitorException {
    }

    @Override
    public void visit(MessageAuthenticationCode elem) throws VisitorException {
    }

    @Override
    public void visit(UnauthAttributes elem) throws VisitorException {
    }

    @Override
    public void visit(UserKeyingMaterial elem) throws VisitorException {
    }

    @Override
    public void visit(AttributeCertificateV2 elem) throws VisitorException {
    }

    @Override
    public void visit(MessageAuthenticationCodeAlgorithm elem) throws VisitorException {
    }

}
