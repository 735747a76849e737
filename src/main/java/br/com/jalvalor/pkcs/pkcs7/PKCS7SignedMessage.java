package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.CRLSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.CRLs;
import br.com.jalvalor.pkcs.pkcs7.asn1.CertificateRevocationLists;
import br.com.jalvalor.pkcs.pkcs7.asn1.Certificates;
import br.com.jalvalor.pkcs.pkcs7.asn1.Certs;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.DaSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.DaSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.Data;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifiers;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.EnvelopedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.ExtendedCertificateOrCertificate;
import br.com.jalvalor.pkcs.pkcs7.asn1.ExtendedCertificatesAndCertificates;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkcs.pkcs7.asn1.SiSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.SiSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignedAndEnvelopedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfos;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PKCS#7 - SignedData.
 * This PKCS7 message implementation encapsulates another PKCS7 message.
 */
public class PKCS7SignedMessage extends PKCS7ContainerMessage implements SignedMessageInterface, CertificateContainerInterface {

	/** OID. */
	public static final String OID = PKCS7Constants.SIGNEDDATA.toString();
	
	/** Signers certificates. */
	private CertificateSet certificates = new CertificateSet();;
	
	/** Signers CRL's. */
	private CertificateRevocationSet crls = new CertificateRevocationSet();;

	/** SignerInformations. */
	private List signerInformations = new ArrayList();
	
	/** Preserves ContentInfo and DigestContent when the signature will be performed
	 *  in two steps. Otherwise, all the signers to be added must present the same
	 *  <code>digestContent</code>, content of the first signer used for signing.
	 */
	private ContentInfo contentInfo;
	/**
	 * Provider name for the message digest; it is only stored and returned here.
	 */
	private String messageDigestProvider;
	
	/** Contains message digest value calculated from the SignedAttributes of all signers' informations.
	 */
	private byte[] digestContent;
	/**
	 * True when the encoding omits the content and keeps only its type.
	 */
	private boolean detachedSignature;
	
	/**
	 * Creates a new PKCS7 Message. Empty and noninitialized.
	 */
	public PKCS7SignedMessage() {
		super();
	}

	/**
	 * Creates a new PKCS7 Message by wrapping another message. 
	 * @param pmessage the object to be encapsulated
	 */
	public PKCS7SignedMessage(PKCS7Message pmessage) {
		super(pmessage);
	}

	/**
	 * Create the ASN.1 structure that carries the certificates contained in
	 * a <code>CertificateSet</code>.
	 * @param certsSet set of certificates
	 * @return the ASN.1 structure representing the set of certificates
	 * @throws PKCS7MessageException if an error occours while copying the
	 * certificates to the ASN.1 structure.
	 */
	static Certs createCerts(CertificateSet certsSet, int version) throws PKCS7MessageException {
		// An empty or null set yields null, so the optional certificates field is omitted.
		if(certsSet == null || certsSet.size() == 0) return null;
		
		Certs certs = new Certs();
		ExtendedCertificatesAndCertificates ex = null;
		Certificates v16 = null;
		
		// Select version 1.5 or 1.6
		if(version != VERSION_1_6) {
			ex = new ExtendedCertificatesAndCertificates();
			certs.setCertSet(ex);
		} else {
			v16 = new Certificates();
			certs.setCertSequence(v16);
		}
		
		Iterator iter = certsSet.iterator();
		while(iter.hasNext()) {
			try {
				X509CertificateImpl x509Cert = new X509CertificateImpl((java.security.cert.X509Certificate) iter.next());
				Certificate cert = new Certificate();
				// Each certificate is re-decoded from its DER encoding into the ASN.1 Certificate
				// type.
				try { cert.decode(x509Cert.getEncoded()); }
				catch(Exception e) { throw new PKCS7MessageException(StringTable.INSTANCE.get(260099), e); }
				
				// Select version 1.5 or 1.6
				if(version != VERSION_1_6) {
					ExtendedCertificateOrCertificate v15 = new ExtendedCertificateOrCertificate();
					v15.setCertificate(cert);
					ex.add(v15);
				} else {
					v16.add(cert);
				}
			}	
			catch(X509Exception e) {
				throw new PKCS7MessageException(StringTable.INSTANCE.get(88321), e);
			}
		}
		
		return certs;
	}
	/**
	 * Create the ASN.1 structure that carries the CRL's contained in
	 * a <code>CertificateRevocationSet</code>.
	 * @param crlsSet set of CRL's
	 * @return the ASN.1 structure representing the set of CRL
	 * @throws PKCS7MessageException if an error occours while copying the
	 * CRL's to the ASN.1 structure.
	 */	
	static CRLs createCRLs(CertificateRevocationSet crlsSet, int version) throws PKCS7MessageException {
		// An empty or null set yields null, so the optional CRLs field is omitted.
		if(crlsSet == null || crlsSet.size() == 0) return null;
		
		CRLs crls = new CRLs();
		CRLSequence crlSeq = null;
		CertificateRevocationLists v15 = null;
		
		if(version != VERSION_1_6) {
			v15 = new CertificateRevocationLists();
			crls.setCrlSet(v15);
		} else {
			crlSeq = new CRLSequence();
			crls.setCrlSequence(crlSeq);
		}
		
		Iterator iter = crlsSet.iterator();
		while(iter.hasNext()) {
			CertificateList crl = new CertificateList();
			// Every element of the set must be an X509CRL, or the cast throws.
			try { crl.decode(((X509CRL) iter.next()).getEncoded()); }
			catch(DecodingException e) { throw new PKCS7MessageException(StringTable.INSTANCE.get(88300), e); }
			catch(CRLException e2) { throw new PKCS7MessageException(StringTable.INSTANCE.get(88300), e2); }
			if(version != VERSION_1_6) {
				v15.add(crl);
			} else {
				crlSeq.add(crl);
			}
		}
		
		return crls;
	}
	
	/**
	 * Create the ASN.1 structure that represents this PKCS#7 message. The resulting ASN.1
	 * object is a <code>SignedData</code> encoding.
	 */
	public ASN1Object getASN1Content(PKCS7ProviderConfiguration providerConf) 
		throws GeneralSecurityException, PKCS7MessageException {
		
		SignedData signedData = new SignedData();
		
		// Serialize the encapsulated contentInfo
		if(contentInfo == null) {
			switch(getVersion()) {
			case VERSION_1_5:
			case VERSION_1_6:
				// subMessages of SignedData messages from version 1.5 and 1.6 use the contentType
				// of the encapsulated message.
				contentInfo = getSubMessage().getContentInfo(providerConf);
				break;
			case VERSION_CMS_3:
			case VERSION_CMS_4:
				if(getSubMessage() instanceof PKCS7RawMessage) {
					contentInfo = getSubMessage().getContentInfo(providerConf); 
				} else {
					contentInfo = getSubMessage().getEncapsulatedContentInfo(providerConf); 
				}
				break;
			default:
				throw new RuntimeException(StringTable.INSTANCE.get(260022) + getVersion());
			}
		}			
		ContentInfo ci = contentInfo;
		
		// Both helpers return null for an empty or null set, so the certificates and CRLs fields
		// are left out of the encoding.
		signedData.setCerts(createCerts(certificates, getVersion()));
		signedData.setCrls(createCRLs(crls, getVersion()));

		// Keeps the algorithm identifiers used during the signature.
		DigestAlgorithmIdentifiers algids = new DigestAlgorithmIdentifiers();
		DaSequence algidsSeq = null; DaSet v15 = null;
		// Version 2 uses the sequence ASN.1 forms; every other version uses the set forms. The
		// same test is repeated for digest algorithms, signer infos, certificates and CRLs, so
		// these structures must be changed together.
		if(getVersion() != VERSION_1_6) {
			v15 = new DaSet(); algids.setDaSet(v15);
		} else {
			algidsSeq = new DaSequence(); algids.setDaSequence(algidsSeq);
		}
		signedData.setDigestAlgorithms(algids);

		SignerInfos signerinfos = new SignerInfos();
		signedData.setSignerInfos(signerinfos);
		 
		SiSequence siSequence = null;
		SiSet v15set = null;
		if(getVersion() != VERSION_1_6){
			v15set = new SiSet(); signerinfos.setSiSet(v15set);
		} else {
			siSequence = new SiSequence(); signerinfos.setSiSequence(siSequence);
		}
		
		boolean hasCounterSignature = false;
		AlgorithmMap amap = AlgorithmMap.getInstance();
		Iterator siIter = signerInformations.iterator();
		while(siIter.hasNext()) {
			SignerInformation signerInformation = (SignerInformation) siIter.next();
			
			DigestAlgorithmIdentifier digestAlgid = new DigestAlgorithmIdentifier();
			try {
				// The signer's digest algorithm name is mapped into digestAlgid in place. One
				// identifier is added per signer, so two signers with the same algorithm produce
				// two entries.
				amap.getAlgorithmIdentifier(signerInformation.getMessageDigestAlgorithm(), digestAlgid);
			} catch (EncodingException e) {
				throw new PKCS7MessageException(e);
			}
			
			// Each signer is computed against the cached content info ci. For detached messages,
			// ci still holds the full content at this point; it is only replaced afterwards.
			SignerInfo signerInfo = signerInformation.getSignerInfo(ci, providerConf, getVersion());
			if(getVersion() != VERSION_1_6) {
				v15.add(digestAlgid);
				v15set.add(signerInfo);
			} else {
				algidsSeq.add(digestAlgid);
				siSequence.add(signerInfo);
				hasCounterSignature = true;
			}
		}
		
		signedData.setSignerInfos(signerinfos);
		
		// A detached signature keeps only the content type.
		if(detachedSignature) {
			ci = new ContentInfo();
			ci.setContentType(contentInfo.getContentType());
		}
		signedData.setContentInfo(ci);
		
		// version
		switch(getVersion()) {
		case VERSION_1_5:
			signedData.setVersion(1L); break;
		case VERSION_1_6:
			signedData.setVersion(2L); break;
		case VERSION_CMS_3:
		case VERSION_CMS_4:
			// For versions 3 and 4, the encoded version is 1 only for a raw sub-message when
			// hasCounterSignature is false; otherwise it is 3. The flag is set only in the version
			// 2 branch of the loop, so here it is always false.
			if(getSubMessage() instanceof PKCS7RawMessage && !hasCounterSignature)
				signedData.setVersion(1L); 
			else
				signedData.setVersion(3L);
			break;
		default:
			throw new RuntimeException(StringTable.INSTANCE.get(260043) + getVersion());
		}
		
		return signedData;
	}
	
	/**
	 * Returns the ContentType object for the CMS v1.5/1/6 SignedData message.
	 * @return the ContentType object for the CMS v1.5/1/6 SignedData message
	 */
	protected ContentType getASN1ContentType() {
		return new ContentType(PKCS7Constants.SIGNEDDATA.toString());
	}

	/**
	 * Copy the certificates from an ASN.1 structure to a <code>CertificateSet</code>.
	 * @param xcerts the ASN.1 structure with the contained certificates  
	 * @param certSet the target <code>CertificateSet</code> where the certificates
	 * will be copied 
	 * @throws PKCS7MessageException if an error occours while copying the
	 * certificates.
	 */
	private static void decodeCertsV15(ExtendedCertificatesAndCertificates xcerts, CertificateSet certSet) 
		throws PKCS7MessageException {
		for(int i = 0; i < xcerts.size(); i++) {
			// Extended certificates are rejected; only plain X.509 certificates are accepted from
			// version 1 data.
			if(!xcerts.get(i).isCertificate())
				throw new PKCS7MessageException(StringTable.INSTANCE.get(260064));
			else {
				try { 
					certSet.addCertificate(new X509CertificateImpl(xcerts.get(i).getCertificate()));
				} catch(X509Exception e) {
					throw new PKCS7MessageException(StringTable.INSTANCE.get(-31841), e);
				}
			}
		}
	}
	/**
	 * Copy the certificates from an ASN.1 structure to a <code>CertificateSet</code>.
	 * @param xcerts the ASN.1 structure with the contained certificates  
	 * @param certSet the target <code>CertificateSet</code> where the certificates
	 * will be copied 
	 * @throws PKCS7MessageException if an error occours while copying the
	 * certificates.
	 */
	private static void decodeCertsV16(Certificates xcerts, CertificateSet certSet) 
		throws PKCS7MessageException {
		for(int i = 0; i < xcerts.size(); i++) {
			try { certSet.addCertificate(new X509CertificateImpl(xcerts.get(i))); }
			catch(X509Exception e) {
				throw new PKCS7MessageException(StringTable.INSTANCE.get(-31841), e);
			}
		}
	}
	/**
	 * Decode the ASN.1 structure holding this message certificates.
	 * @param xcerts the ASN.1 structure carrying the certificates  
	 * @return a <code>CertificateSet</code> with the message certificates.
	 * @throws PKCS7MessageException if an error occours while decoding the certificates
	 */
	private CertificateSet decodeCertificates(Certs xcerts) throws PKCS7MessageException {
		CertificateSet xcertSet = new CertificateSet();
		if(xcerts == null) return xcertSet;
		switch(getVersion()) {
		case VERSION_1_5:
			decodeCertsV15(xcerts.getCertSet(), xcertSet); break;
		case VERSION_1_6:
			decodeCertsV16(xcerts.getCertSequence(), xcertSet); break;
		default:
			break;
		}
		
		return xcertSet;
	}
	/**
	 * Decode the ASN.1 structure holding this message CRLs.
	 * @param xcrls the ASN.1 structure carrying the CRLs  
	 * @return a <code>CertificateRevocationSet</code> with the message CRLs.
	 * @throws PKCS7MessageException if an error occours while decoding the certificates
	 */
	private CertificateRevocationSet decodeCrls(CRLs xcrls) throws PKCS7MessageException {
		CertificateRevocationSet crlSet = new CertificateRevocationSet();
		if(xcrls == null) return crlSet;
		
		try {
			switch(getVersion()) {
			case VERSION_1_5:
				CertificateRevocationLists v15 = xcrls.getCrlSet();
				for(int i = 0; i < v15.size(); i++) {
					crlSet.addCRL(new X509CRLImpl(v15.get(i)));
				}
				break;
			case VERSION_1_6:
				CRLSequence v16 = xcrls.getCrlSequence();
				for(int i = 0; i < v16.size(); i++) {
					crlSet.addCRL(new X509CRLImpl(v16.get(i)));
				}	
				break;
			default:
				break;
			}
		} catch(X509Exception e) {
			throw new PKCS7MessageException(StringTable.INSTANCE.get(88145), e);
		}
		
		return crlSet;
	}
	
	/**
	 * Decode the ASN.1 structure representing this message. This method
	 * uses the ASN.1 object to fill this message fields. 
	 * @param xcontent ASN.1 object
	 * @param configuration PKCS#7 provider configuration
	 */
	protected void decode(ASN1Any xcontent, PKCS7ProviderConfiguration configuration) throws GeneralSecurityException {
		SignedData signedData = new SignedData();
		try { xcontent.copyContent(signedData); }
		catch(DecodingException e) { throw new PKCS7MessageException(e); }
		
		// The encoded SignedData version maps onto this class's internal version: encoded 0 and 1
		// both become 1, 2 stays 2 and 3 becomes 3. Any other value aborts decoding with a
		// RuntimeException rather than a PKCS7MessageException.
		switch(signedData.getVersion().getValue().intValue()) {
		case 0: setVersion(VERSION_1_5); break;
		case 1: setVersion(VERSION_1_5); break;
		case 2: setVersion(VERSION_1_6); break;
		case 3: setVersion(VERSION_CMS_3); break;
		default: throw new RuntimeException(StringTable.INSTANCE.get(260022) + signedData.getVersion().getValue().intValue());
		}
		
		// A content info with no content marks the signature as detached. Later verification then
		// needs the content supplied through setDetachedContent or the ByteSource overload of
		// verifySignature.
		contentInfo = signedData.getContentInfo();
		if(!contentInfo.hasContent()) {
			detachedSignature = true;
		}
		
		switch(getVersion()) {
		case VERSION_1_5:
		case VERSION_1_6:
			decodeContentInfo(contentInfo, configuration);
			break;
		case VERSION_CMS_3:
		case VERSION_CMS_4:
			// When a CMS SignedData message encapsulates another message of the same type the 
			// encapsulated message does not use a ContentInfo message to maintain the message
			// content type.
			// There is no way to know if this SignedData message encapsulates any other message
			// of the same type or the content was attributed but with an OID representing other
			// PKCS #7 message.
			if(contentInfo.getContentType().toString().equals(PKCS7RawMessage.OID)) {
				decodeContentInfo(contentInfo, configuration);
			} else {
				decodeEncapsulatedContentInfo(contentInfo, configuration);
			}
			break;
		default:
			throw new RuntimeException(StringTable.INSTANCE.get(260022) + getVersion());
		}
		// Certificates and CRLs are decoded only for internal versions 1 and 2. For versions 3 and
		// 4 these calls return empty sets, not null.
		certificates = decodeCertificates(signedData.getCerts());
		crls = decodeCrls(signedData.getCrls());
		
		SignerInfos signerInfoSet = signedData.getSignerInfos();
		// A choice of 1 selects the sequence form of the signer infos; any other choice is read as
		// the set form. Decoded signers are appended, so decoding twice into the same instance
		// doubles the list.
		if(signerInfoSet.which() == SignerInfos.SI_SEQUENCE_INDEX) {
			SiSequence seq = signerInfoSet.getSiSequence();
			for(int i = 0; i < seq.size(); i++) {
				signerInformations.add(new SignerInformation(seq.get(i)));
			}
		} else {
			SiSet set = signerInfoSet.getSiSet();
			for(int i = 0; i < set.size(); i++) {
				signerInformations.add(new SignerInformation(set.get(i)));
			}
		}

	}
	
	/** Returns the certificates contained in ths message as a
	 * <code>CertificateSet</code> object.
	 */
	public CertificateSet getCertificates() {
		return certificates;
	}
	/** Returns the CRLs contained in ths message as a
	 * <code>CertificateRevocationSet</code> object.
	 */
	public CertificateRevocationSet getCRLs() {
		return crls;
	}
	
	/**
	 * Set this message Certificates. This method replaces any previous set of certificates.
	 * @param certSet <code>CertificateSet</code> with message certificate
	 */
	public void setCertificateSet(CertificateSet certSet) {
		certificates = certSet;
	}
	/**
	 * Set this message CRLs. This method replaces any previous set of CRLs.
	 * @param crlSet <code>CertificateRevocationSet</code> with message CRLs
	 */
	public void setCertificateRevocationSet(CertificateRevocationSet crlSet) {
		crls = crlSet;
	}
	
	/**
	 * Add a new <code>SignerInformation</code> object to this message
	 * @param signInfo the new SignerInformation to be added
	 */
	public void addSignerInformation(SignerInformation signInfo) {
		// A signer added after a digest has been set receives that digest at once. A signer added
		// earlier gets it through setDigestContent.
		if(digestContent != null) {
			signInfo.setDigestContent(digestContent);
		}
		signerInformations.add(signInfo);
	}
	
	/**
	 * Remove the <code>SignerInformation</code> object from this message 
	 * for the specified signer.
	 * @param index index of the signer information to remove
	 */
	public void removeSignerInformation(int index) {
		// Indexes past the end are ignored; a negative index reaches List.remove and throws.
		if(signerInformations != null && signerInformations.size() > index)
			signerInformations.remove(index);
	}
	
	/** Returns a collection with the signer informations of the signer
	 * of this message
	 * @return list of signer informations of the signer of this message
	 */
	public List getSigners() {
		return signerInformations;
	}
	
	/**
	 * Returns the list of these informations.
	 * @return the list of <code>SignerInformation</code> objects contained
	 * in this message.
	 */
	public List getSignerInformations() {
		return signerInformations;
	}
	
	/** Returns the SignerInformation for the signer represented by the
	 * specified issuerDN and serialNumber.
	 * @param issuerDN issuer of the signer's certificate
	 * @param serialNumber serial number of the signer's certificate
	 * @return the SignerInfomrmation for the signer representing by 
	 * the parameters specifieds
	 */
	public SignerInformation getSignerInformation(Principal issuerDN, BigInteger serialNumber) {
		for(int i = 0; i < signerInformations.size(); i++) {
			SignerInformation sinfo = (SignerInformation) signerInformations.get(i);
			// A signer is matched by issuer and serial number; the first match wins and null means
			// no match.
			if(sinfo.getIssuer().equals(issuerDN)
				&& sinfo.getSerialNumber().equals(serialNumber))
				return sinfo;
		}
		return null;
	}
	/** Returns the SignerInformation for the signer in the specified
	 * position.
	 * @param index index of the requested signer information.
	 * @return the SignerInformation in the specified position 
	 */
	public SignerInformation getSignerInformation(int index) {
		// Only indexes past the end return null; a negative index reaches List.get and throws.
		if(index >= signerInformations.size()) return null;
		return (SignerInformation) signerInformations.get(index);
	}
	/** Returns the SignerInformation for the signer represented 
	 * by the specified certificate.
	 * @param signerCert the certificate that represents the
	 * requested signer.
	 * @return the SignerInfomrmation for the signer of this message 
	 */
	public SignerInformation getSignerInformation(X509Certificate signerCert) {
		return getSignerInformation(signerCert.getIssuerDN(), signerCert.getSerialNumber());
	}
	
	/**
	 * Verify the signature of the signer.
	 * @param signerIssuer signer certificate's issuer
	 * @param signerSerial signer certificate's serial number
	 * @param publicKey signer's verification key
	 * @throws PKCS7MessageException
	 * @throws java.security.GeneralSecurityException invalid signature
	 */
	public void verifySignature(Principal signerIssuer, BigInteger signerSerial, PublicKey publicKey)
		throws PKCS7MessageException, GeneralSecurityException {
		verifySignature(signerIssuer, signerSerial, publicKey, new PKCS7ProviderConfiguration());
	}
	
	public void verifySignature(SignerInformation signerInformation, PublicKey key)
		throws PKCS7MessageException, GeneralSecurityException {
		verifySignature(signerInformation, key, new PKCS7ProviderConfiguration());
	}
	
	public void verifySignature(SignerInformation signerInformation, PublicKey key, PKCS7ProviderConfiguration providerConf)
		throws PKCS7MessageException, GeneralSecurityException {
		signerInformation.verifySignature(key, contentInfo, providerConf, getVersion());
	}
	
	public void verifySignature(SignerInformation signerInformation, PublicKey key, PKCS7ProviderConfiguration providerConf,
			ByteSource sourceContent)
		throws PKCS7MessageException, GeneralSecurityException, EncodingException, DecodingException, ByteSourceException {
		// This fills a detached content in place on the shared contentInfo before verifying. When
		// content is already present, sourceContent is ignored. Types not matched explicitly are
		// decoded as DigestedData.
		if(!contentInfo.hasContent()) {
			// Here is a detached signature, I will deserialize and fill the content.
			if(contentInfo.getContentType().equals(PKCS7Constants.DATA)) {
				Data data = new Data();
				data.setByteSource(sourceContent);
				contentInfo.setContent(data);
			} else {
				ByteSourceStream stream4Read = sourceContent.getReadStream();
				if(contentInfo.getContentType().equals(PKCS7Constants.SIGNEDDATA)) {
					SignedData sdata = new SignedData();
					sdata.decode(stream4Read);
					contentInfo.setContent(sdata);
				} else
				if(contentInfo.getContentType().equals(PKCS7Constants.SIGNEDANDENVELOPEDDATA)) {
					SignedAndEnvelopedData sdata = new SignedAndEnvelopedData();
					sdata.decode(stream4Read);
					contentInfo.setContent(sdata);
				} else 
				if(contentInfo.getContentType().equals(PKCS7Constants.ENVELOPEDDATA)) {
					EnvelopedData sdata = new EnvelopedData();
					sdata.decode(stream4Read);
					contentInfo.setContent(sdata);
				} else 
				if(contentInfo.getContentType().equals(PKCS7Constants.ENCRYPTEDDATA)) {
					EncryptedData sdata = new EncryptedData();
					sdata.decode(stream4Read);
					contentInfo.setContent(sdata);
				} else {
					DigestedData sdata = new DigestedData();
					sdata.decode(stream4Read);
					contentInfo.setContent(sdata);
				}
				// The read stream is closed only on the non-DATA paths, after decoding succeeds.
				// The DATA path keeps the source itself for later reading.
				stream4Read.close();
			}
		}
		signerInformation.verifySignature(key, contentInfo, providerConf, getVersion());
	}
	
	/**
	 * Verify the signature of the signer.
	 * @param signerIssuer signer certificate's issuer
	 * @param signerSerial signer certificate's serial number
	 * @param publicKey signer's verification key
	 * @param providerConf the PKCS#7 provider configuration to be used
	 * @throws PKCS7MessageException
	 * @throws java.security.GeneralSecurityException invalid signature
	 */
	public void verifySignature(Principal signerIssuer, BigInteger signerSerial, PublicKey publicKey,
		PKCS7ProviderConfiguration providerConf) throws PKCS7MessageException, GeneralSecurityException {
		
		verifySignatureStatic(signerIssuer, signerSerial, publicKey, this.contentInfo, signerInformations, providerConf, getVersion());
	}
	
	protected void verifySignatureStatic(Principal signerIssuer, BigInteger signerSerial, PublicKey publicKey,
		ContentInfo contentInfo, List signerInfos, PKCS7ProviderConfiguration providerConf, int version) 
		throws PKCS7MessageException, GeneralSecurityException {
		
		Iterator it = signerInfos.iterator();
		while(it.hasNext()) {
			SignerInformation ainfo = (SignerInformation) it.next();
			// The first signer matching both issuer and serial is verified and the search stops
			// there. When none matches, a PKCS7MessageException is thrown.
			if(ainfo.getIssuer().equals(signerIssuer) && ainfo.getSerialNumber().equals(signerSerial)) {
				ainfo.verifySignature(publicKey, contentInfo, providerConf, version);
				return;
			}
		}
		throw new PKCS7MessageException(StringTable.INSTANCE.get(-21431));
	}
	
	/**
	 * Verify the signature of the signer.
	 * @param certificate signer certificate
	 * @throws PKCS7MessageException
	 * @throws java.security.GeneralSecurityException invalid signature
	 */
	public void verifySignature(java.security.cert.Certificate certificate) 
		throws PKCS7MessageException, GeneralSecurityException {
		verifySignature(certificate, new PKCS7ProviderConfiguration());
	}
	
	public void verifySignature(java.security.cert.Certificate certificate, PKCS7ProviderConfiguration providerConf) 
		throws PKCS7MessageException, GeneralSecurityException {
		// The certificate must be an X509Certificate, or the cast throws ClassCastException.
		verifySignature(((X509Certificate)certificate).getIssuerDN(), ((X509Certificate)certificate).getSerialNumber(),
			((X509Certificate)certificate).getPublicKey(), providerConf);
	}
	
	/**
	 * Appends a String representation of this message without the ASN.1 Notation Binary enconding.
	 * @param pbuf buffer to append the String to
	 * @param ptab tabulation (indentation) to be used in the String representation 
	 */
	protected void toStringValue(StringBuffer pbuf, String ptab) {
		int pkcsVersion = 0;
		// Versions other than 1 and 2 are printed as 0.
		switch(getVersion()) {
		case VERSION_1_5: pkcsVersion = 1; break;
		case VERSION_1_6: pkcsVersion = 2; break;
		}
		pbuf.append(ptab + StringTable.INSTANCE.get(-22618) + pkcsVersion + StringTable.INSTANCE.get(2032));
		pbuf.append(ptab + StringTable.INSTANCE.get(-21654));
		if(getSubMessage() != null) {
			getSubMessage().toString(pbuf, ptab + StringTable.INSTANCE.get(8593));
		} else {
			pbuf.append(StringTable.INSTANCE.get(87899));
		}
		if(certificates != null) {
			pbuf.append(StringTable.INSTANCE.get(2032) + ptab + StringTable.INSTANCE.get(87915));
			certificates.toString(pbuf, ptab + StringTable.INSTANCE.get(8593));
		}
		if(crls != null) {
			pbuf.append(ptab + StringTable.INSTANCE.get(87929));
			crls.toString(pbuf, ptab + StringTable.INSTANCE.get(8593));
		}
		if(signerInformations != null) {
			pbuf.append(ptab + StringTable.INSTANCE.get(87935));
			Iterator it = signerInformations.iterator();
			while(it.hasNext()) { ((SignerInformation) it.next()).toString(pbuf, ptab + StringTable.INSTANCE.get(8593)); }
		}
	}

	/**
	 * Set the message digest provider to be used for calculating the
	 * encrypted digest.
	 * @param messageDigestProvider name of the provider to be used
	 */
	public void setMessageDigestProvider(String messageDigestProvider) {
		this.messageDigestProvider = messageDigestProvider;
	}
	/**
	 * Returns the message digest provider used for calculating
	 * the encrypted digest.
	 * @return the name of the provider
	 */
	public String getMessageDigestProvider() {
		return messageDigestProvider;
	}
	/**
	 * Reset this message internal structures.
	 */
	public void reset() {
		// Clearing the cached content info and every signer's encrypted digest forces the next
		// getASN1Content to rebuild the content and sign again.
		contentInfo = null;
		Iterator it = signerInformations.iterator();
		while(it.hasNext()) {
			((SignerInformation) it.next()).clearEncryptedDigest();
		}
	}
	/**
	 * Returns <code>true</true> if the signature does not sign the content,
	 * <code>false</code> otherwise.
	 * @return <code>true</true> if the signature does not sign the content,
	 * <code>false</code> otherwise
	 */
	public boolean isDetachedSignature() {
		return detachedSignature;
	}
	/**
	 * Set this signature as a detached signature. By default a signer is considered
	 * to be a attached type.
	 * @param detachedSignature <code>true</true> to indicate that the signature
	 * does not sign the content, <code>false</code> otherwise
	 */
	public void setDetachedSignature(boolean detachedSignature) {
		this.detachedSignature = detachedSignature;
	}
	
	/**
	 * Returns <code>true</code> if this message holds this signer information.
	 * @param signer the signer to be searched
	 * @return <code>true</code> if this message holds this signer information,
	 * <code>false</code> otherwise.
	 */
	public boolean hasSignerInformation(SignerInformation signer) {
		// This cast relies on the signer list being the ArrayList created in the field
		// initializer.
		ArrayList signers = (ArrayList)getSignerInformations();
		if(signers == null) return false;
		for(int i = 0; i < signers.size(); i++) {
			SignerInformation stored = (SignerInformation) signers.get(i);
			if(stored.getIssuer().equals(signer.getIssuer()) &&
				stored.getSerialNumber().equals(signer.getSerialNumber())) return true;
		}
		return false;
	}
	
	/**
	 * Set the content to be signed inside a detached signature.
	 * @param sourceContent source of the content to be set,
	 * providing a stream for reading its bytes.
	 * @throws DecodingException 
	 * @throws EncodingException 
	 * @throws ByteSourceException 
	 */
	public void setDetachedContent(ByteSource sourceContent)
		throws EncodingException, DecodingException, ByteSourceException {
		// Like the verify overload, this only acts when no content is present. It needs
		// contentInfo to be set by decode or getASN1Content first. Unlike that overload, the
		// streams opened here are not closed.
		if(!contentInfo.hasContent()) {
			// Here is a detached signature, I will deserialize and fill the content.
			if(contentInfo.getContentType().equals(PKCS7Constants.DATA)) {
				Data data = new Data();
				data.setByteSource(sourceContent);
				contentInfo.setContent(data);
			} else
			if(contentInfo.getContentType().equals(PKCS7Constants.SIGNEDDATA)) {
				SignedData sdata = new SignedData();
				sdata.decode(sourceContent.getReadStream());
				contentInfo.setContent(sdata);
			} else
			if(contentInfo.getContentType().equals(PKCS7Constants.SIGNEDANDENVELOPEDDATA)) {
				SignedAndEnvelopedData sdata = new SignedAndEnvelopedData();
				sdata.decode(sourceContent.getReadStream());
				contentInfo.setContent(sdata);
			} else 
			if(contentInfo.getContentType().equals(PKCS7Constants.ENVELOPEDDATA)) {
				EnvelopedData sdata = new EnvelopedData();
				sdata.decode(sourceContent.getReadStream());
				contentInfo.setContent(sdata);
			} else
			if(contentInfo.getContentType().equals(PKCS7Constants.ENCRYPTEDDATA)) {
				EncryptedData sdata = new EncryptedData();
				sdata.decode(sourceContent.getReadStream());
				contentInfo.setContent(sdata);
			} else {
				DigestedData sdata = new DigestedData();
				sdata.decode(sourceContent.getReadStream());
				contentInfo.setContent(sdata);
			}
		}	
	}

	/**
	 * Set the digest content and pass it to every signer of this message.
	 * @param digestContent digest content to be used by the signers
	 */
	public void setDigestContent(byte[] digestContent) {
		// A null digest is stored but not pushed to the signers, so they keep any digest set
		// earlier.
		this.digestContent = digestContent;
		if(this.digestContent != null) {
			for(int i = 0; i < signerInformations.size(); i++) {
				SignerInformation sinfo = (SignerInformation) signerInformations.get(i);
				sinfo.setDigestContent(digestContent);
			}
		}
	}
	
	/**
	 * Set the digest content, read from a source, and pass it to every signer of this message.
	 * @param sourceDigest source containing the serialized data, to be readed
	 */
	public void setDigestContent(ByteSource sourceDigest)  {
		// Only a single readBytes call into a 1024-byte buffer is made. Exactly r bytes are kept,
		// for example a 32-byte read yields a 32-byte digestContent. A ByteSourceException leaves
		// digestContent null and the signers unchanged.
		try {
			ByteSourceStream reader = sourceDigest.getReadStream();
			byte[] data = new byte[1024];
			 
			int r = reader.readBytes(data);
	
			reader.close();
			
			// A negative r here would make the array allocation throw NegativeArraySizeException,
			// which this catch does not handle.
			digestContent = new byte[r];
			System.arraycopy(data, 0, digestContent, 0, r);
			
			if(digestContent != null) {
				for(int i = 0; i < signerInformations.size(); i++) {
					SignerInformation sinfo = (SignerInformation) signerInformations.get(i);
					sinfo.setDigestContent(digestContent);
				}
			}
		} catch(ByteSourceException e) {
			digestContent = null;
		}
	}

	
}
