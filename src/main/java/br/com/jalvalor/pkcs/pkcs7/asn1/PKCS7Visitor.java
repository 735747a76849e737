/*
 * Lets code act on PKCS #7 ASN.1 trees by node type without instanceof checks. Java chooses the
 * overload from the static type of the argument, so a node passed under a supertype reaches a
 * different overload or does not compile. Every method may throw VisitorException. Because this is
 * an interface with no default bodies, adding a node type means adding an overload here that each
 * implementing class must then provide.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * One overload for each node type in this module. Each node's accept calls visit(this); 
 * PKCS7AbstractVisitor walks the tree through these methods.
 */
public interface PKCS7Visitor {

	/**
	 * This ContentType is the type from this package, not the pkcs9.asn1 ContentType of the same
	 * simple name, which is visited through PKCS9Visitor.
	 */
	public void visit(ContentType object) throws VisitorException;

	public void visit(CertificateRevocationLists object) throws VisitorException;

	/**
	 * This is the PKCS #7 EncryptedData; PKCS8Visitor declares its own overload for the pkcs8.asn1
	 * type with the same simple name.
	 */
	public void visit(EncryptedData object) throws VisitorException;

	public void visit(SignerInfoAuthenticatedAttributes object) throws VisitorException;

	public void visit(SignerInfo object) throws VisitorException;

	/**
	 * Several node types come in pairs named with Sequence and Set, such as RiSequence and RiSet.
	 * Each form has its own overload, so a visitor must handle both.
	 */
	public void visit(RiSequence object) throws VisitorException;

	public void visit(Digest object) throws VisitorException;

	public void visit(SignerInfoUnauthenticatedAttributes object) throws VisitorException;

	public void visit(RiSet object) throws VisitorException;

	public void visit(DigestInfo object) throws VisitorException;

	/**
	 * RecipientInfos, the collection, and RecipientInfo, a single element, are separate overloads.
	 * Handling one does not cover the other.
	 */
	public void visit(RecipientInfos object) throws VisitorException;

	public void visit(IssuerAndSerialNumber object) throws VisitorException;

	public void visit(CRLSequence object) throws VisitorException;

	public void visit(EncryptedDigest object) throws VisitorException;

	public void visit(SignedAndEnvelopedData object) throws VisitorException;

	public void visit(ExtendedCertificate object) throws VisitorException;

	public void visit(UaSet object) throws VisitorException;

	public void visit(DaSet object) throws VisitorException;

	public void visit(EncryptedContent object) throws VisitorException;

	public void visit(Certs object) throws VisitorException;

	public void visit(SignedData object) throws VisitorException;

	public void visit(EncryptedKey object) throws VisitorException;

	public void visit(SiSet object) throws VisitorException;

	public void visit(KeyEncryptionAlgorithmIdentifier object) throws VisitorException;

	public void visit(Certificates object) throws VisitorException;

	public void visit(Data object) throws VisitorException;

	public void visit(CRLs object) throws VisitorException;

	public void visit(EnvelopedData object) throws VisitorException;

	public void visit(DigestEncryptionAlgorithmIdentifier object) throws VisitorException;

	public void visit(DigestedData object) throws VisitorException;

	public void visit(UaSequence object) throws VisitorException;

	public void visit(DaSequence object) throws VisitorException;

	public void visit(EncryptedContentInfo object) throws VisitorException;

	public void visit(AaSequence object) throws VisitorException;

	public void visit(SignerInfos object) throws VisitorException;

	public void visit(SiSequence object) throws VisitorException;

	/**
	 * ContentInfo is also the element type of the PKCS #12 AuthenticatedSafe, but that sequence
	 * itself is visited through PKCS12Visitor, not this interface.
	 */
	public void visit(ContentInfo object) throws VisitorException;

	public void visit(DigestAlgorithmIdentifiers object) throws VisitorException;

	public void visit(ExtendedCertificatesAndCertificates object) throws VisitorException;

	public void visit(ExtendedCertificateOrCertificate object) throws VisitorException;

	public void visit(DigestAlgorithmIdentifier object) throws VisitorException;

	public void visit(ContentEncryptionAlgorithmIdentifier object) throws VisitorException;

	public void visit(AaSet object) throws VisitorException;

	public void visit(RecipientInfo object) throws VisitorException;

}
