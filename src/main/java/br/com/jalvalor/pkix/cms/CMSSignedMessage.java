package br.com.jalvalor.pkix.cms;

import static br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants.ID_DATA;
import static br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants.ID_ENCRYPTEDDATA;
import static br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants.ID_ENVELOPEDDATA;
import static br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants.ID_SIGNEDDATA;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.cms.hashonly.CMSHashRawMessage;
import br.com.jalvalor.pkix.cms2004.asn1.AttributeCertificateV2;
import br.com.jalvalor.pkix.cms2004.asn1.CertificateChoices;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;
import br.com.jalvalor.pkix.cms2004.asn1.DigestAlgorithmIdentifiers;
import br.com.jalvalor.pkix.cms2004.asn1.DigestedData;
import br.com.jalvalor.pkix.cms2004.asn1.EncapsulatedContentInfo;
import br.com.jalvalor.pkix.cms2004.asn1.EncryptedData;
import br.com.jalvalor.pkix.cms2004.asn1.EnvelopedData;
import br.com.jalvalor.pkix.cms2004.asn1.RevocationInfoChoice;
import br.com.jalvalor.pkix.cms2004.asn1.RevocationInfoChoices;
import br.com.jalvalor.pkix.cms2004.asn1.SignedData;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfos;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a CMS SignedData (RFC 5652).
 * <p>
 * It contains one or more signers, each one associated with a CMSSignerInformation (SignerInfo).
 */
public class CMSSignedMessage extends CMSContainerMessage implements
		CMSSignedMessageInterface, CertificateContainerInterface {

	/**
	 * Identifier of the SignedData content type ({@link CryptographicMessageSyntax2004Constants#ID_SIGNEDDATA}).
	 */
	 public static final String OID = ID_SIGNEDDATA.toString();

	/** SignedData version v1 (PKCS#7 v1.5). */
	public static final int VERSION_PKCS7_v15 = 1;
	/** SignedData version v3 (CMS 1999). */
	public static final int VERSION_CMS1999 = 3;
	/** SignedData version v4 (CMS 2002). */
	public static final int VERSION_CMS2002 = 4;
	/** SignedData version v5 (CMS 2004/2009). */
	public static final int VERSION_CMS2004_2009 = 5;

	private CertificateSet certificates = new CertificateSet();
	private CertificateRevocationSet crls = new CertificateRevocationSet();
	private List signerInformations = new ArrayList();
	private EncapsulatedContentInfo encapsulatedContent;
	private String messageDigestProvider;
	private byte[] digestContent;

	private boolean detachedSignature;

	private DigestAlgorithmIdentifiers digestAlgorithms;


	/**
	 * Creates a new CMSSignedMessage object.
	 * 
	 */
	public CMSSignedMessage() {
	}

	/**
	 * Creates a new CMSSignedMessage object.
	 * 
	 * @param subMessage
	 *            the initial submessage (usually a {@link CMSRawMessage} or a {@link CMSHashRawMessage})
	 */
	public CMSSignedMessage(CMSMessage subMessage) {
		super(subMessage);
		if (subMessage instanceof CMSHashRawMessage) {
			detachedSignature = true;
		}
	}

	/**
	 * Converts the set to its ASN.1 form; an empty or null set yields null so the optional field
	 * is omitted. Any entry that is not an X509CertificateImpl is cast to
	 * PKIXAttributeCertificate, and any failure is wrapped in a CMSMessageException. The version
	 * argument is not used.
	 */
	static br.com.jalvalor.pkix.cms2004.asn1.CertificateSet toAsn1Certificates(
			CertificateSet certificates, int version)
			throws CMSMessageException {
		if (certificates == null || certificates.size() == 0) {
			return null;
		}

		br.com.jalvalor.pkix.cms2004.asn1.CertificateSet asn1certificates = new br.com.jalvalor.pkix.cms2004.asn1.CertificateSet();
		for (java.util.Iterator it = certificates.iterator(); it.hasNext();) {
			try {
				CertificateChoices cc = new CertificateChoices();
				PKIXCertificate certificate = (PKIXCertificate) it.next();
				if (certificate instanceof X509CertificateImpl) {
					Certificate cert = new Certificate();
					cert.decode(((X509CertificateImpl) certificate).getEncoded());
					cc.setCertificate(cert);
				} else {
					byte[] derAC = ((PKIXAttributeCertificate) certificate)
							.getEncoded();
					AttributeCertificateV2 acAsn1 = new AttributeCertificateV2();
					acAsn1.decode(derAC);
					cc.setV2AttrCert(acAsn1);
				}
				asn1certificates.add(cc);
			} catch (Exception ex) {
				throw new CMSMessageException(StringTable.get(88321), ex);
			}
		}
		return asn1certificates;
	}

	/**
	 * Same contract as toAsn1Certificates for CRLs: null for an empty or null set. Each entry must
	 * be an X509CRL; it is re-decoded from its encoding.
	 */
	static RevocationInfoChoices toAsn1RevocationInfo(
			CertificateRevocationSet crls, int version)
			throws CMSMessageException {
		if (crls == null || crls.size() == 0) {
			return null;
		}

		RevocationInfoChoices asn1crls = new RevocationInfoChoices();
		for (java.util.Iterator it = crls.iterator(); it.hasNext();) {
			CertificateList certList = new CertificateList();
			try {
				certList.decode(((X509CRL) it.next()).getEncoded());
			} catch (DecodingException e) {
				throw new CMSMessageException(StringTable.get(88300), e);
			} catch (CRLException e) {
				throw new CMSMessageException(StringTable.get(88300), e);
			}
			RevocationInfoChoice rc = new RevocationInfoChoice();
			rc.setCrl(certList);
			asn1crls.add(rc);
		}
		return asn1crls;
	}

	public ASN1Object getASN1Content(PKCS7ProviderConfiguration pc)
			throws GeneralSecurityException, CMSMessageException {
		SignedData signedData = new SignedData();
		// The version is recomputed on every encoding from the current signers, content type and
		// certificates, replacing any version kept from decode().
		version = computeVersion();

		/* Signed has the following fields: Version, DigestAlgorithms,
		 * ContentInfo, Certificates, Crls, SignerInfos;
		 */
		ensureEncapsulatedContent(pc);

		EncapsulatedContentInfo eci = encapsulatedContent;

		signedData.setCertificates(toAsn1Certificates(certificates,
				getVersion()));
		signedData
				.setCrls(toAsn1RevocationInfo(crls, getVersion()));
		DigestAlgorithmIdentifiers algorithms = new DigestAlgorithmIdentifiers();
		SignerInfos signerInfos = new SignerInfos();
		signedData.setSignerInfos(signerInfos);
		for (Iterator it = signerInformations.iterator(); it.hasNext();) {
			CMSSignerInformation si = (CMSSignerInformation) it.next();
			SignerInfo sinfo = si.getSignerInfo(eci, (CMSProviderConfiguration) pc);
			signerInfos.add(sinfo);
			// Each digest algorithm is listed once, compared only by algorithm OID, so two signers
			// with the same hash but different parameters share one entry.
			br.com.jalvalor.pkix.cms2004.asn1.DigestAlgorithmIdentifier dai = sinfo.getDigestAlgorithm();
			if(!containsAlgorithm(algorithms, dai))
				algorithms.add(dai);
		}

		signedData.setDigestAlgorithms(algorithms);
		signedData.setSignerInfos(signerInfos);

		// For a detached signature the emitted EncapsulatedContentInfo keeps only the content
		// type, so the content is left out of the encoding; the signer infos above were still
		// computed over the full encapsulatedContent, which is why this swap comes after the loop.
		if (detachedSignature) {
			eci = new EncapsulatedContentInfo();
			eci.setEContentType(this.encapsulatedContent.getEContentType());
		}
		signedData.setEncapContentInfo(eci);

		signedData.setVersion(version);

		return signedData;
	}

	private void ensureEncapsulatedContent(PKCS7ProviderConfiguration pc)
			throws GeneralSecurityException {
		if (encapsulatedContent == null) {
			if (getSubMessage() instanceof CMSRawMessage) {
				encapsulatedContent = new EncapsulatedContentInfo();
	
				encapsulatedContent.setEContentType(ID_DATA);
	
				encapsulatedContent
						.setEContent(((CMSRawMessage) getSubMessage())
								.getByteSource());
			} 
			else if(getSubMessage() instanceof CMSHashRawMessage) {
				CMSHashRawMessage raw = (CMSHashRawMessage) getSubMessage();
				encapsulatedContent = new EncapsulatedContentInfo(raw.getDigest(), ID_DATA);
			}
			else {
				try {
					encapsulatedContent = getSubMessage()
							.getCMSEncapsulatedContentInfo(pc);
				} catch (EncodingException e) {
					throw new GeneralSecurityException(StringTable.get(85907),
							e);
				}
			}
		}
	}

	/**
	 * Starts at v1 and raises to v3 when the content or submessage type is not id-data, or when
	 * id-data content has a signer at v3. Any attribute certificate forces v4 over all of that.
	 * For example, id-data content with signers at v1 and v3 gives 3; the same message with one
	 * attribute certificate gives 4. Version 5 is never produced here.
	 */
	private int computeVersion() {
		int maxSignerVersion = VERSION_PKCS7_v15;
		int version = VERSION_PKCS7_v15;
		for (int i = 0; i < signerInformations.size(); i++) {
			if (((CMSSignerInformation) signerInformations.get(i)).getVersion() > maxSignerVersion) {
				maxSignerVersion = ((CMSSignerInformation) signerInformations
						.get(i)).getVersion();
			}
		}
		// A null submessage counts as id-data, so an empty message does not by itself raise the
		// version.
		if (subMessage == null
				|| subMessage.getASN1ContentType().toString().equals(
						CryptographicMessageSyntax2004Constants.ID_DATA
								.toString())) {
			if (encapsulatedContent == null
					|| encapsulatedContent.getEContentType().toString().equals(
							CryptographicMessageSyntax2004Constants.ID_DATA
									.toString())) {
				if (maxSignerVersion == VERSION_CMS1999) {
					version = VERSION_CMS1999;
				}
			} else {
				version = VERSION_CMS1999;
			}
		} else {
			version = VERSION_CMS1999;
		}
		// Checked last so that attribute certificates always win over the v1 or v3 result above.
		if (hasAttributeCertificate(certificates)) {
			version = VERSION_CMS2002;
		}

		return version;
	}

	private boolean hasAttributeCertificate(CertificateSet certificateSet) {
		if (certificateSet != null) {
			for (Iterator it = certificateSet.iterator(); it.hasNext();) {
				Object cert = it.next();
				if (cert instanceof PKIXAttributeCertificate) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	protected ContentType getASN1ContentType() {
		return new ContentType(
				CryptographicMessageSyntax2004Constants.ID_SIGNEDDATA
						.toString());
	}

	private CertificateSet fromAsn1Certificates(
			br.com.jalvalor.pkix.cms2004.asn1.CertificateSet asn1certificates,
			int version) throws CMSMessageException {
		CertificateSet certificates = new CertificateSet();
		if (asn1certificates == null) {
			return certificates;
		}

		for (int i = 0; i < asn1certificates.size(); i++) {
			CertificateChoices cc = asn1certificates
					.get(i);
			if (cc.isCertificate()) {
				try {
					certificates.addPKIXCertificate(new X509CertificateImpl(cc
							.getCertificate()));
				} catch (X509Exception e) {
					throw new CMSMessageException(StringTable.get(-31841), e);
				}
			} else if (cc.isV2AttrCert()) {
				try {
					certificates
							.addPKIXCertificate(new PKIXAttributeCertificate(cc
									.getV2AttrCert()));
					// An attribute certificate in a message below v4 is rejected unless the
					// decoder carries the property looked up here; when accepted, the version is
					// raised to 4.
					if (version < VERSION_CMS2002) {
						if (asn1certificates.getDecoder().getProperty(
								StringTable.get(79209)) == null) {
							throw new CMSMessageException(StringTable.get(88164));
						}
						this.version = VERSION_CMS2002;
					}
				} catch (X509UnsupportedExtensionException ex) {
					throw new CMSMessageException(StringTable.get(88207), ex);
				} catch (CertificateException ex) {
					throw new CMSMessageException(StringTable.get(88207), ex);
				}
			} else
				throw new CMSMessageException(StringTable.get(88244));
		}
		return certificates;
	}

	protected void decode(ASN1Any asn1Object,
			PKCS7ProviderConfiguration configuration)
			throws GeneralSecurityException {
		SignedData signedData = new SignedData();
		try {
			asn1Object.copyContent(signedData);
		} catch (DecodingException ex) {
			throw new CMSMessageException(ex);
		}

		// Accepted versions are 1, 3, 4 and 5; version 2 and anything outside 1 to 5 are rejected
		// before any content is read.
		int v = signedData.getVersion().getValue().intValue();
		if (v != VERSION_PKCS7_v15 && (v < VERSION_CMS1999 || v > VERSION_CMS2004_2009)) {
			throw new GeneralSecurityException(StringTable.get(88033) + v);
		}

		encapsulatedContent = signedData
				.getEncapContentInfo();
		
		// A message decoded without eContent is flagged as detached, so re-encoding it keeps the
		// content out; setDetachedContent supplies the content for verification.
		if(!encapsulatedContent.hasEContent()) {
			detachedSignature = true;
		}
		if (!encapsulatedContent.getEContentType().equals(ID_DATA)) {
			decodeEncapsulatedContentInfo(encapsulatedContent,
					(CMSProviderConfiguration) configuration);
		} else {
			decodeEncapsulatedContentInfoDATA(encapsulatedContent);
		}

		// Certificates are decoded with the version read from the message; fromAsn1Certificates
		// may raise this.version to 4, but the assignment below overwrites it with v.
		certificates = fromAsn1Certificates(signedData.getCertificates(), v);
		crls = fromAsn1RevocationInfo(signedData.getCrls(), v);

		SignerInfos sinfos = signedData.getSignerInfos();

		for (int i = 0; i < sinfos.size(); i++) {
			signerInformations.add(new CMSSignerInformation(sinfos
					.get(i)));
		}
		version = v;
		digestAlgorithms = signedData.getDigestAlgorithms();
	}

	private CertificateRevocationSet fromAsn1RevocationInfo(
			RevocationInfoChoices asn1revocations, int version)
			throws CMSMessageException {

		CertificateRevocationSet crls = new CertificateRevocationSet();

		if (asn1revocations == null) {
			return crls;
		}

		for (int i = 0; i < asn1revocations.size(); i++) {
			RevocationInfoChoice crlReference = asn1revocations
					.get(i);
			// Only plain CRL choices are supported; any other revocation format fails, with a
			// different message for v5 messages than for older versions.
			if (crlReference.isCrl()) {

				try {
					crls.addCRL(new X509CRLImpl((crlReference.getCrl())));
				} catch (X509Exception ex) {
					throw new CMSMessageException(StringTable.get(88145), ex);
				}
			} else if (version == VERSION_CMS2004_2009) {
				throw new CMSMessageException(StringTable.get(88096));
			} else {
				throw new CMSMessageException(StringTable.get(88054));
			}
		}

		return crls;
	}

	/**
	 * Returns the signer certificates and attribute certificates associated with this message.
	 * 
	 * @return certificates
	 */
	public CertificateSet getCertificates() {
		return certificates;
	}

	/**
	 * Return the CRLs associated with this message.
	 * 
	 * @return the crls
	 */
	public CertificateRevocationSet getCRLs() {
		return crls;
	}

	/**
	 * Sets the signer certificates and attribute certificates associated with this message.
	 * 
	 * @param certificates
	 *            the certificates to set
	 */
	public void setCertificateSet(CertificateSet certificates) {
		this.certificates = certificates;
	}

	/**
	 * Sets the CRLs associated with this message.
	 * 
	 * @param crls
	 *            the crls to set
	 */
	public void setCertificateRevocationSet(
			CertificateRevocationSet crls) {
		this.crls = crls;
	}

	/**
	 * Adds a signer (CMSSignerInformation) to this message.
	 * 
	 * @param signerInformation
	 *            signer to be added
	 */
	public void addSignerInformation(CMSSignerInformation signerInformation) {
		// With a hash-only submessage, every signer must use the hash algorithm the precomputed
		// digest was made with, otherwise the signature would cover the wrong value.
		if(getSubMessage() instanceof CMSHashRawMessage && !((CMSHashRawMessage)getSubMessage()).checkHashAlg(signerInformation.getMessageDigestAlgorithm())) {
			throw new IllegalArgumentException(StringTable.get(87955));
		}
		// A digest set earlier is handed to signers added later, so setDigestContent and
		// addSignerInformation can be called in either order.
		if(digestContent != null) {
			signerInformation.setDigestContent(digestContent);
		}
		signerInformations.add(signerInformation);
	}

	public void removeSignerInformation(int index) {
		// Out-of-range indexes at or above the size are ignored; a negative index still throws
		// from the list.
		if(signerInformations != null && signerInformations.size() > index) {
			signerInformations.remove(index);
		}
	}

	public List getSigners() {
		return signerInformations;
	}

	/**
	 * Returns the list of signers (CMSSignerInformation).
	 * 
	 * @return signerInformations
	 */
	public List getSignerInformations() {
		return signerInformations;
	}

	/**
	 * Returns the signer information (CMSSignerInformation) of the signer with the given identifier.
	 * 
	 * @param signerId
	 *            signer identifier
	 * @return signerInfo
	 */
	public CMSSignerInformation getSignerInformation(
			SignerIdentifier signerId) {
		for (int i = 0; i < signerInformations.size(); i++) {
			CMSSignerInformation signerInfo = (CMSSignerInformation) signerInformations
					.get(i);

			if (signerInfo.getSignerIdentifier().equals(signerId)) {
				return signerInfo;
			}
		}
		return null;
	}

	/**
	 * Returns the signer information (CMSSignerInformation).
	 * 
	 * @param position
	 *            position of the signerInfo in the list
	 * @return signerInfo
	 */
	public CMSSignerInformation getSignerInformation(int position) {
		// Returns null for positions past the end; a negative position still throws from the list.
		if (position >= signerInformations.size()) {
			return null;
		}
		return (CMSSignerInformation) signerInformations.get(position);
	}

	/**
	 * Verifies a signature for a specific signer.
	 * 
	 * @param sid
	 *            identifier of the signature (CMSSignerInformation)
	 * @param key
	 *            public key of the signer
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers
	 * @throws GeneralSecurityException
	 *             If the signature is not valid, or if a JCE error occurs
	 */
	public void verifySignature(SignerIdentifier sid, PublicKey key)
			throws CMSMessageException, GeneralSecurityException {
		verifySignature(sid, key, new CMSProviderConfiguration());
	}

	public void verifySignature(CMSSignerInformation signerInformation,
			PublicKey key) throws CMSMessageException, GeneralSecurityException {
		verifySignature(signerInformation, key, new CMSProviderConfiguration());
	}

	/**
	 * Verifies a signature for a specific signer.
	 * 
	 * @param signerInfo
	 *            Identifier of the signer (CMSSignerInformation)
	 * @param publicKey
	 *            public key of the signer
	 * @param configuration
	 *            CMSProviderConfiguration
	 * 
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers
	 * @throws GeneralSecurityException
	 *             If the signature is not valid or a JCE error occurs
	 */
	public void verifySignature(CMSSignerInformation signerInfo,
			PublicKey publicKey, CMSProviderConfiguration configuration)
			throws CMSMessageException, GeneralSecurityException {
		signerInfo.verifySignature(publicKey, encapsulatedContent,
				configuration);
	}
	
	
	/**
	 * Verifies a signature for a specific signer.
	 * 
	 * @param signerInfo
	 *            Identifier of the signer (CMSSignerInformation)
	 * @param publicKey
	 *            public key of the signer
	 * @param configuration
	 *            CMSProviderConfiguration
	 * @param content
	 *            detached content of the signature
	 * 
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers
	 * @throws GeneralSecurityException
	 *             If the signature is not valid or a JCE error occurs
	 * @throws DecodingException
	 *             encoding or decoding error occurs,
	 * @throws EncodingException
	 *             encoding or decoding error occurs,
	 * @throws ByteSourceException
	 *             I/O Error,
	 */
	public void verifySignature(CMSSignerInformation signerInfo,
			PublicKey publicKey, CMSProviderConfiguration configuration, ByteSource content)
			throws CMSMessageException, GeneralSecurityException, EncodingException, DecodingException, ByteSourceException {
		
		// The detached content is attached to this message's encapsulated content before
		// verification, so it stays in place for later calls.
		this.setDetachedContent(content);
		signerInfo.verifySignature(publicKey, encapsulatedContent, configuration);
	}

	/**
	 * Verifies a signature for a specific signer.
	 * 
	 * @param sid
	 *            identifier of the signer (CMSSignerInformation)
	 * @param key
	 *            public key of the signer
	 * @param configuration
	 *            CMSProviderConfiguration
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers
	 * @throws GeneralSecurityException
	 *             If the signature is not valid or a JCE error occurs
	 */
	public void verifySignature(SignerIdentifier sid,
			PublicKey key, CMSProviderConfiguration configuration)
			throws CMSMessageException, GeneralSecurityException {
		verifySignatureStatic(sid, key,
				encapsulatedContent,
				signerInformations, configuration);
	}

	/**
	 * Verifies a signature for a specific signer.
	 * 
	 * @param sid
	 *            identifier of the signer (CMSSignerInformation)
	 * @param key
	 *            public key of the signer
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers
	 * @throws GeneralSecurityException
	 *             If the signature is not valid, or if a JCE error occurs
	 */
	protected void verifySignatureStatic(
			SignerIdentifier sid, PublicKey key,
			EncapsulatedContentInfo ecinfo, List signerInformations,
			CMSProviderConfiguration configuration)
			throws CMSMessageException, GeneralSecurityException {
		for (Iterator it = signerInformations.iterator(); it.hasNext();) {
			CMSSignerInformation signerInfo = (CMSSignerInformation) it.next();
			// Only the first signer whose identifier matches is verified; later signers with the
			// same identifier are never checked.
			if (signerInfo.getSignerIdentifier().equals(sid)) {
				signerInfo.verifySignature(key, ecinfo, configuration);
				return;
			}
		}
		throw new CMSMessageException(StringTable.get(-21431));
	}

	/**
	 * Verifies the signature of the message using configured Digest, Signature and RNG providers. Uses provided
	 * certificate to identify the signer
	 * 
	 * @param certificate
	 *            used to identify the signer
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers, or if the signature digest does not match the
	 *             provided certificate public key
	 * @throws GeneralSecurityException
	 *             If the signature is not valid, or if a JCE error occurs
	 * 
	 * @see java.security.MessageDigest
	 * @see java.security.Signature
	 */
	public void verifySignature(X509Certificate certificate)
			throws CMSMessageException, GeneralSecurityException {
		verifySignature(certificate, new CMSProviderConfiguration());
	}

	/**
	 * Verifies the signature of the message using configured Digest, Signature and RNG providers. Uses provided
	 * certificate to identify the signer
	 * 
	 * @param certificate
	 *            used to identify the signer
	 * @param configuration
	 *            CMSProviderConfiguration
	 * @throws CMSMessageException
	 *             If the signerIdentifier is not found among the signers, or if the signature digest does not match the
	 *             provided certificate public key
	 * @throws GeneralSecurityException
	 *             If the signature is not valid, or if a JCE error occurs
	 * 
	 * @see java.security.MessageDigest
	 * @see java.security.Signature
	 */
	public void verifySignature(X509Certificate certificate,
			CMSProviderConfiguration configuration)
			throws CMSMessageException, GeneralSecurityException {
		// The signer is looked up first by issuer and serial number and, if no signer matches or
		// verification throws CMSMessageException, again by subject key identifier; the second
		// attempt's exception is the one that propagates.
		try {
			verifySignature(
					new IssuerAndSerialNumberIdentifier(certificate),
					certificate.getPublicKey(), configuration);
		} catch (CMSMessageException e) {
			verifySignature(new SubjectKeyIdentifierSID(certificate), certificate.getPublicKey(), configuration);
		}
	}

	protected void toStringValue(StringBuffer sb, String tabs) {
		sb.append(tabs + StringTable.get(-22618) + version
				+ StringTable.get(2032));
		sb.append(tabs + StringTable.get(-21654));
		if (getSubMessage() != null) {
			getSubMessage().toString(sb, tabs + StringTable.get(8593));
		} else {
			sb.append(StringTable.get(87899));
		}
		if (certificates != null) {
			sb.append(StringTable.get(2032) + tabs + StringTable.get(87915));
			certificates.toString(sb, tabs + StringTable.get(8593));
		}
		if (crls != null) {
			sb.append(tabs + StringTable.get(87929));
			crls.toString(sb, tabs + StringTable.get(8593));
		}
		if (signerInformations != null) {
			sb.append(tabs + StringTable.get(87935));
			for (Iterator it = signerInformations.iterator(); it.hasNext();) {
				CMSSignerInformation si = (CMSSignerInformation) it.next();

				si.toString(sb, tabs + StringTable.get(8593));
			}
		}
	}

	public void setMessageDigestProvider(String messageDigestProvider) {
		this.messageDigestProvider = messageDigestProvider;
	}

	public String getMessageDigestProvider() {
		return messageDigestProvider;
	}
	
	/**
	 * Dropping the encapsulated content makes the next encoding rebuild it from the submessage;
	 * the signature values are cleared so they are computed again.
	 */
	public void reset() {
		encapsulatedContent = null;
		for (Iterator it = signerInformations.iterator(); it.hasNext();) {
			CMSSignerInformation signerInformation = (CMSSignerInformation) it.next();			
			signerInformation.clearSignatureValue();
		}
	}

	public boolean isDetachedSignature() {
		return detachedSignature;
	}

	public void setDetachedSignature(boolean detachedSignature) {
		this.detachedSignature = detachedSignature;
	}

	public boolean hasSignerInformation(CMSSignerInformation key) {
		ArrayList keys = (ArrayList) getSignerInformations();
		if (keys == null) {
			return false;
		}
		for (int k = 0; k < keys.size(); k++) {
			if (((CMSSignerInformation) keys.get(k)).getSignerIdentifier().equals(key.getSignerIdentifier())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only valid for a detached id-data message; the content is replaced by one built from the
	 * precomputed digest of the given message.
	 */
	public void setDetachedContent(CMSHashRawMessage content) throws EncodingException, DecodingException, ByteSourceException {
		if(!encapsulatedContent.hasEContent() && encapsulatedContent.getEContentType().equals(ID_DATA)) 
			encapsulatedContent = new EncapsulatedContentInfo(content.getDigest(), ID_DATA);
		else
			throw new IllegalArgumentException(StringTable.get(87851));
	}

	/**
	 * Does nothing if the message already carries content. id-data content is stored as is; other
	 * types are decoded as the matching ASN.1 structure, and any unlisted type is decoded as
	 * DigestedData.
	 */
	public void setDetachedContent(ByteSource content) throws EncodingException, DecodingException, ByteSourceException {
		if(!encapsulatedContent.hasEContent()) {
			if(encapsulatedContent.getEContentType().equals(ID_DATA)) {
				encapsulatedContent.setEContent(content);
			}
			else {
				ByteSourceStream tempByteSourceStream = content.getReadStream();
				if(encapsulatedContent.getEContentType().equals(ID_SIGNEDDATA)) {
					SignedData signedData = new SignedData();
					signedData.decode(tempByteSourceStream);
					encapsulatedContent.setEContent(signedData);
				}
				else if(encapsulatedContent.getEContentType().equals(ID_ENVELOPEDDATA)) {
					EnvelopedData envelopedData = new EnvelopedData();
					envelopedData.decode(tempByteSourceStream);
					encapsulatedContent.setEContent(envelopedData);
				}
				else if(encapsulatedContent.getEContentType().equals(ID_ENCRYPTEDDATA)) {
					EncryptedData encryptedData = new EncryptedData();
					encryptedData.decode(tempByteSourceStream);
					encapsulatedContent.setEContent(encryptedData);
				}
				else {
					DigestedData digestedData = new DigestedData();
					digestedData.decode(tempByteSourceStream);
					encapsulatedContent.setEContent(digestedData);
				}
				tempByteSourceStream.close();
			}
		}
	}

	public void setDigestContent(byte[] digestContent) {
		this.digestContent = digestContent;
		if(this.digestContent != null) {
			for(int i = 0; i < signerInformations.size(); i++) {
				((CMSSignerInformation)signerInformations.get(i)).setDigestContent(this.digestContent);
			}
		}
	}
	
	/**
	 * Only a single read of up to 1024 bytes is kept, which fits a digest value. On a read error
	 * the stored digest becomes null and signers keep whatever digest they already had.
	 */
	public void setDigestContent(ByteSource digestContent) {
		try {
			ByteSourceStream bss = digestContent.getReadStream();
			final byte b[] = new byte[1024];
			
			int len = bss.readBytes(b);
			this.digestContent = new byte[len];
			System.arraycopy(b, 0, this.digestContent, 0, len);
			if(this.digestContent != null) {
				for(int i = 0; i < signerInformations.size(); i++) {
					((CMSSignerInformation)signerInformations.get(i)).setDigestContent(this.digestContent);
				}
			}
		} catch (ByteSourceException e) {
			this.digestContent = null;
			return;
		}			
	} 
	
	private boolean containsAlgorithm(DigestAlgorithmIdentifiers algorithms, br.com.jalvalor.pkix.cms2004.asn1.DigestAlgorithmIdentifier dai) {
		
		if(algorithms == null || algorithms.size() == 0)
			return false;
		
		boolean found = false;
		
		int sizeArg1 = algorithms.size();
		
	    for (int j = 0; j < sizeArg1; j++) {
	    	if(algorithms.get(j).getAlgorithm().equals(dai.getAlgorithm())) {
	    		found = true;
	    		break;
	    	}
	    }
	    
	    return found;
	}

	public boolean isDigestAlgorithmSetEmpty() {
		
		if(this.digestAlgorithms == null || this.digestAlgorithms.size() == 0)
			return true;
		
		return false;
	}
	
	/**
	 * Returns false when no digest algorithm set was decoded or the signer's algorithm has no
	 * identifier. Parameters are normalized to null or absent before the OID comparison.
	 */
	public boolean isInDigestAlgorithmSet(CMSSignerInformation signerInformation) {
		
		AlgorithmMap AM = AlgorithmMap.getInstance();
		if(this.isDigestAlgorithmSetEmpty())
			return false;
		
		br.com.jalvalor.pkix.cms2004.asn1.DigestAlgorithmIdentifier digestAlgID = new br.com.jalvalor.pkix.cms2004.asn1.DigestAlgorithmIdentifier();
		try {
			AM.getAlgorithmIdentifier(signerInformation.getMessageDigestAlgorithm(), digestAlgID);
		} catch (Exception e) {
			return false;
		}
		MessageDigestHandler.setParametersAsNullOrAbsent(digestAlgID);
		
		return this.containsAlgorithm(this.digestAlgorithms, digestAlgID);
	}
	
	public DigestAlgorithmIdentifiers getDigestAlgorithms() {
		return this.digestAlgorithms;
	}
	
	/**
	 * Adds the signer, makes sure the content exists, and returns only the hash part to be signed
	 * elsewhere; the signer must pass the hash-algorithm check in addSignerInformation.
	 */
	public byte[] addSignerInformationAndCalculateHashToSign(CMSSignerInformation cmsSignerInformation, CMSProviderConfiguration configuration) throws GeneralSecurityException {
		SignedData auxial_cms_signedData = null;
		this.addSignerInformation(cmsSignerInformation);
		this.ensureEncapsulatedContent(configuration);
		cmsSignerInformation.getSignerInfo(encapsulatedContent, configuration, TwoPartsStrategy.ONLY_HASH);
		return cmsSignerInformation.getSignatureValue();
	}
	
	/**
	 * Same as addSignerInformationAndCalculateHashToSign, but returns the full data to be signed
	 * instead of only its hash.
	 */
	public byte[] addSignerInformationAndCalculateDataToSign(CMSSignerInformation cmsSignerInformation, CMSProviderConfiguration configuration) throws GeneralSecurityException {
		SignedData auxial_cms_signedData = null;
		this.addSignerInformation(cmsSignerInformation);
		this.ensureEncapsulatedContent(configuration);
		cmsSignerInformation.getSignerInfo(encapsulatedContent, configuration, TwoPartsStrategy.DATA_TO_SIGN);
		return cmsSignerInformation.getSignatureValue();
	}

}
