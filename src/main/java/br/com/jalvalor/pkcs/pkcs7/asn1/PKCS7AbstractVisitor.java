/*
 * Gives each visit method of PKCS7Visitor a default that walks the object tree depth first.
 * Composite nodes forward to their children by calling accept(this), and each accept calls back
 * into visitor.visit(this), so the walk alternates between the two. Leaf types, and UaSet,
 * UaSequence, AaSet and AaSequence, have empty bodies and end the descent. A subclass overrides
 * only the visit methods it cares about and can call the super method to keep descending.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKCS7AbstractVisitor implements PKCS7Visitor {
    
    public void visit(ContentType object) throws VisitorException {
    }
    
    
    public void visit(CertificateRevocationLists object) throws VisitorException {
    }
    
    
    /**
     * EncryptedData is entered only through its encrypted content info.
     */
    public void visit(EncryptedData object) throws VisitorException {
        object.getEncryptedContentInfo().accept(this);
    }
    
    
    /**
     * Choice node: descends into whichever alternative which() reports; a value matching neither
     * constant visits nothing.
     */
    public void visit(SignerInfoAuthenticatedAttributes object) throws VisitorException {
        switch ( object.which() ) {
            case SignerInfoAuthenticatedAttributes.AA_SET_INDEX:
                object.getAaSet().accept(this);
                break;
            case SignerInfoAuthenticatedAttributes.AA_SEQUENCE_INDEX:
                object.getAaSequence().accept(this);
                break;
        }
    }
    
    
    /**
     * Children are visited in field order. The two optional attribute blocks are entered only when
     * the has methods report them present, so an override that needs them must check the same way.
     */
    public void visit(SignerInfo object) throws VisitorException {
        object.getIssuerAndSerialNumber().accept(this);
        object.getDigestAlgorithm().accept(this);
        if ( object.hasAuthenticatedAttributes() )
            object.getAuthenticatedAttributes().accept(this);
        object.getDigestEncryptionAlgorithm().accept(this);
        object.getEncryptedDigest().accept(this);
        if ( object.hasUnauthenticatedAttributes() )
            object.getUnauthenticatedAttributes().accept(this);
    }
    
    
    /**
     * Visits each element by index from 0 to size()-1, reading size() once before the loop; an
     * empty collection visits nothing.
     */
    public void visit(RiSequence object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    public void visit(Digest object) throws VisitorException {
    }
    
    
    public void visit(SignerInfoUnauthenticatedAttributes object) throws VisitorException {
        switch ( object.which() ) {
            case SignerInfoUnauthenticatedAttributes.UA_SET_INDEX:
                object.getUaSet().accept(this);
                break;
            case SignerInfoUnauthenticatedAttributes.UA_SEQUENCE_INDEX:
                object.getUaSequence().accept(this);
                break;
        }
    }
    
    
    public void visit(RiSet object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    public void visit(DigestInfo object) throws VisitorException {
        object.getDigestAlgorithm().accept(this);
        object.getDigest().accept(this);
    }
    
    
    public void visit(RecipientInfos object) throws VisitorException {
        switch ( object.which() ) {
            case RecipientInfos.RI_SET_INDEX:
                object.getRiSet().accept(this);
                break;
            case RecipientInfos.RI_SEQUENCE_INDEX:
                object.getRiSequence().accept(this);
                break;
        }
    }
    
    
    /**
     * Empty by default, so an IssuerAndSerialNumber reached from SignerInfo or RecipientInfo stops
     * the walk here and its issuer and serial number are not visited.
     */
    public void visit(IssuerAndSerialNumber object) throws VisitorException {
    }
    
    
    public void visit(CRLSequence object) throws VisitorException {
    }
    
    
    public void visit(EncryptedDigest object) throws VisitorException {
    }
    
    
    /**
     * Certs and crls are optional and visited only when present; recipient infos, digest
     * algorithms, encrypted content info and signer infos are visited unconditionally in that
     * order.
     */
    public void visit(SignedAndEnvelopedData object) throws VisitorException {
        object.getRecipientInfos().accept(this);
        object.getDigestAlgorithms().accept(this);
        object.getEncryptedContentInfo().accept(this);
        if ( object.hasCerts() )
            object.getCerts().accept(this);
        if ( object.hasCrls() )
            object.getCrls().accept(this);
        object.getSignerInfos().accept(this);
    }
    
    
    public void visit(ExtendedCertificate object) throws VisitorException {
    }
    
    
    /**
     * UaSet, AaSet, UaSequence and AaSequence end the walk by default, so elements inside them are
     * not visited unless a subclass overrides these methods.
     */
    public void visit(UaSet object) throws VisitorException {
    }
    
    
    public void visit(DaSet object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    public void visit(EncryptedContent object) throws VisitorException {
    }
    
    
    /**
     * Branches into the set or sequence alternative of Certs; an override of this method that does
     * not call super stops certificates from being reached.
     */
    public void visit(Certs object) throws VisitorException {
        switch ( object.which() ) {
            case Certs.CERT_SET_INDEX:
                object.getCertSet().accept(this);
                break;
            case Certs.CERT_SEQUENCE_INDEX:
                object.getCertSequence().accept(this);
                break;
        }
    }
    
    
    /**
     * Follows the same pattern as SignedAndEnvelopedData without recipient infos: digest
     * algorithms, content info, optional certs and crls, then signer infos.
     */
    public void visit(SignedData object) throws VisitorException {
        object.getDigestAlgorithms().accept(this);
        object.getContentInfo().accept(this);
        if ( object.hasCerts() )
            object.getCerts().accept(this);
        if ( object.hasCrls() )
            object.getCrls().accept(this);
        object.getSignerInfos().accept(this);
    }
    
    
    public void visit(EncryptedKey object) throws VisitorException {
    }
    
    
    public void visit(SiSet object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    public void visit(KeyEncryptionAlgorithmIdentifier object) throws VisitorException {
    }
    
    
    public void visit(Certificates object) throws VisitorException {
    }
    
    
    public void visit(Data object) throws VisitorException {
    }
    
    
    public void visit(CRLs object) throws VisitorException {
        switch ( object.which() ) {
            case CRLs.CRL_SET_INDEX:
                object.getCrlSet().accept(this);
                break;
            case CRLs.CRL_SEQUENCE_INDEX:
                object.getCrlSequence().accept(this);
                break;
        }
    }
    
    
    /**
     * Visits recipient infos before the encrypted content info, the same order in which
     * SignedAndEnvelopedData starts.
     */
    public void visit(EnvelopedData object) throws VisitorException {
        object.getRecipientInfos().accept(this);
        object.getEncryptedContentInfo().accept(this);
    }
    
    
    public void visit(DigestEncryptionAlgorithmIdentifier object) throws VisitorException {
    }
    
    
    public void visit(DigestedData object) throws VisitorException {
        object.getDigestAlgorithm().accept(this);
        object.getContentInfo().accept(this);
        object.getDigest().accept(this);
    }
    
    
    public void visit(UaSequence object) throws VisitorException {
    }
    
    
    public void visit(DaSequence object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    /**
     * The encrypted content is optional and is visited only when hasEncryptedContent reports it.
     */
    public void visit(EncryptedContentInfo object) throws VisitorException {
        object.getContentType().accept(this);
        object.getContentEncryptionAlgorithm().accept(this);
        if ( object.hasEncryptedContent() )
            object.getEncryptedContent().accept(this);
    }
    
    
    public void visit(AaSequence object) throws VisitorException {
    }
    
    
    /**
     * Signer infos are reached last from SignedData and SignedAndEnvelopedData and branch into
     * SiSet or SiSequence, whose elements are then visited by index.
     */
    public void visit(SignerInfos object) throws VisitorException {
        switch ( object.which() ) {
            case SignerInfos.SI_SET_INDEX:
                object.getSiSet().accept(this);
                break;
            case SignerInfos.SI_SEQUENCE_INDEX:
                object.getSiSequence().accept(this);
                break;
        }
    }
    
    
    public void visit(SiSequence object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    /**
     * Only the content type is visited here.
     */
    public void visit(ContentInfo object) throws VisitorException {
        object.getContentType().accept(this);
    }
    
    
    public void visit(DigestAlgorithmIdentifiers object) throws VisitorException {
        switch ( object.which() ) {
            case DigestAlgorithmIdentifiers.DA_SET_INDEX:
                object.getDaSet().accept(this);
                break;
            case DigestAlgorithmIdentifiers.DA_SEQUENCE_INDEX:
                object.getDaSequence().accept(this);
                break;
        }
    }
    
    
    public void visit(ExtendedCertificatesAndCertificates object) throws VisitorException {
        int size = object.size();
        for (int i = 0; i < size; i++) {
            object.get(i).accept(this);
        }
    }
    
    
    /**
     * Only the EXTENDED_CERTIFICATE_INDEX alternative is descended into; for any other which()
     * value the switch matches nothing and the call returns without visiting.
     */
    public void visit(ExtendedCertificateOrCertificate object) throws VisitorException {
        switch ( object.which() ) {
            case ExtendedCertificateOrCertificate.EXTENDED_CERTIFICATE_INDEX:
                object.getExtendedCertificate().accept(this);
                break;
        }
    }
    
    
    public void visit(DigestAlgorithmIdentifier object) throws VisitorException {
    }
    
    
    public void visit(ContentEncryptionAlgorithmIdentifier object) throws VisitorException {
    }
    
    
    public void visit(AaSet object) throws VisitorException {
    }
    
    
    /**
     * Visits the three parts after the version in field order; the version field is not visited.
     */
    public void visit(RecipientInfo object) throws VisitorException {
        object.getIssuerAndSerialNumber().accept(this);
        object.getKeyEncryptionAlgorithm().accept(this);
        object.getEncryptedKey().accept(this);
    }
    
}
