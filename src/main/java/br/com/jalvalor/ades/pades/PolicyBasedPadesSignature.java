/*
 * Drives PAdES signing of PDF documents under an IcpBrasilPadesSignaturePolicy by splitting the
 * work between two collaborators. phase1 holds the policy, commitment, algorithms, signer chain
 * and signature dictionary; phase2 is built on phase1 and handles revocation checks, time-stamp
 * authorities, DSS entries and the document time stamp. Callers configure algorithm and
 * commitment, set the signer chain, prepare the PDF with the mandatory attributes, and then call a
 * sign method. Signing is layered as successive incremental saves: the signature, then a DSS
 * update when the policy has one, then a document time stamp when it has both. The same layering
 * is offered in memory, into temporary files, and through CertillionSigner.
 */
package br.com.jalvalor.ades.pades;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.IReferencedCRLRepository;
import br.com.jalvalor.ades.cades.IReferencedOCSPRepository;
import br.com.jalvalor.ades.cades.ISignerCertificateRepository;
import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.PolicySignatureExceptionListener;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.pades.pdf.DssDictionary;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.pdf.Signer;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureDesigner;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureProperties;
import br.com.jalvalor.ades.pades.signers.BlankSignature;
import br.com.jalvalor.ades.pades.signers.CertillionSigner;
import br.com.jalvalor.ades.pades.signers.PadesDocTimeStamper;
import br.com.jalvalor.ades.pades.signers.PadesSigner;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.etsi.ContentTimeStampResult;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.SigningTimeSource;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PolicyBasedPadesSignature
{
	/**
	 * Holds the policy, commitment, algorithm, signer chain and the signature dictionary that sign
	 * writes into the PDF.
	 */
	protected SigningProcessPhase1 phase1;
	/**
	 * Does revocation checks, time-stamp requests, DSS entries and the document time stamp.
	 */
	protected SigningProcessPhase2 phase2;
	/**
	 * Checked after each signing stage to decide whether the DSS and document time-stamp layers
	 * are added.
	 */
	private IcpBrasilPadesSignaturePolicy policy;

	public PolicyBasedPadesSignature(IcpBrasilPadesSignaturePolicy policy, CertificateManager stores, String rootCertAlias, 
			CRLManager managers, IReferencedCRLRepository cRepo, IReferencedOCSPRepository oRepo, ISignerCertificateRepository certRepo)
	{
		// phase1 must be built first because phase2 takes it as a constructor argument.
		phase1 = new SigningProcessPhase1(policy, rootCertAlias);
		phase2 = new SigningProcessPhase2(phase1, stores, managers, cRepo, oRepo, certRepo);
		this.policy = policy;
	}

	/**
	 * Same wiring as the other constructor. The two overloads differ only in where rootCertAlias
	 * and stores appear, so the argument types select which one runs.
	 */
	public PolicyBasedPadesSignature(IcpBrasilPadesSignaturePolicy policy, String rootCertAlias, CertificateManager stores,
			CRLManager managers,IReferencedCRLRepository cRepo,IReferencedOCSPRepository oRepo,ISignerCertificateRepository certRepo)
	{
		phase1 = new SigningProcessPhase1(policy, rootCertAlias);
		phase2 = new SigningProcessPhase2(phase1, stores, managers, cRepo, oRepo, certRepo);
		this.policy = policy;
	}

	public void addPolicySignatureExceptionListener(PolicySignatureExceptionListener listener)
	{
		phase2.addPolicySignatureExceptionListener(listener);
	}

	public ETSISignaturePolicy getSignPolicy()
	{
		return phase1.getSignPolicy();
	}

	public void setCommitment(ASN1ObjectIdentifier id) throws UnsuportedCommitmentException
	{		
		 phase1.setCommitment(id);		
	}
	
	/**
	 * Parses the dotted string into an OID first, so a malformed string fails before phase1 is
	 * touched.
	 */
	public void setCommitment(String oid)
			throws NumberFormatException, UnsuportedCommitmentException
	{				
		setCommitment(new ASN1ObjectIdentifier(oid));		
	}

	
	public ASN1ObjectIdentifier getCommitment()
	{
		return phase1.getCommitment();
	}
	
	/**
	 * Besides setting the signing algorithm on phase1, maps the same OID to its message digest
	 * name and makes that the time-stamp hash, so time stamps follow the signature's digest. A
	 * later setTimestampHashAlg call overrides this.
	 */
	public void setSigningAlgorithm(String oid) throws UnsuportedAlgorithmException
	{
		phase1.setSigningAlgorithm(oid);
		String alg = AlgorithmMap.getInstance().getMessageDigestAlgorithm(oid);
		phase2.setTimestampHashAlg(alg);
	}
	
	public void setSigningAlgorithm(String oidAssinatura, String oidMessageDigest) throws UnsuportedAlgorithmException
	{
		phase1.setSigningAlgorithm(oidAssinatura);
	}
	
	/**
	 * Only checks; unlike setSignerCertificateChain it leaves the stored chain unchanged.
	 */
	public boolean checkChainCompliance(X509CertificateImpl[] certChain)
			throws NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException
	{
		return phase1.checkChainCompliance(certChain);
	}

	/**
	 * Returns the revocation statuses of the chain and stores the chain for later signing steps.
	 * When checkChainCompliance returns false, the stored chain is kept as it was and an empty
	 * array is returned.
	 */
	public CertificateStatus[] setSignerCertificateChain(X509CertificateImpl[] certChain)
			throws NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException, PolicyBaseSigningException
	{
		
		List<CertificateStatus> statusList = new ArrayList<CertificateStatus>();
		if (phase1.checkChainCompliance(certChain))
		{	
			// Example: for [signer, intermediate, root] the copy is [intermediate, root]. These
			// are the issuers given for checking certChain[0].
			X509CertificateImpl[] intermediateChain = new X509CertificateImpl[certChain.length-1];
			System.arraycopy(certChain, 1, intermediateChain, 0, intermediateChain.length);
			
			// The same trust condition is passed for both condition parameters, and the check uses
			// the current local clock as the signing time.
			statusList = phase2.checkRevocationStatus(phase1.signingCertTrustCondition, 
														phase1.signingCertTrustCondition, certChain[0], 
														intermediateChain,new Date(),SigningTimeSource.LOCAL_TIME);
			
			// If trust verification ended at a certificate other than the last one supplied, that
			// certificate is appended. A 3-element chain becomes 4, so the stored chain reaches
			// the anchor phase1 found.
			if (phase1.trustConditionVerifier.getLastTrustCert()!=null &&
				!certChain[certChain.length-1].equals(phase1.trustConditionVerifier.getLastTrustCert()))
			{
				X509CertificateImpl[] newChain = new X509CertificateImpl[certChain.length + 1];
				System.arraycopy(certChain, 0, newChain, 0, certChain.length);
				newChain[newChain.length - 1] = phase1.trustConditionVerifier.getLastTrustCert();
				certChain = newChain;

			}
			// Read by addMandatoryUnsignedAttributes, so this method has to run before that one.
			phase1.signerCertChain = certChain;
		}
		return statusList.toArray(new CertificateStatus[statusList.size()]);
	}	
	
	/**
	 * Prepares the PDF file with the policy's mandatory signed attributes and signing time. The
	 * returned document is the one to pass to sign.
	 */
	public PdfDocument addMandatoryAttributes(File pdfSource, CMSSignerInformation attr, Calendar signattureTime ) throws PolicyBaseSigningException
	{
		PdfDocument doc = phase1.addMandatorySignedAttributes(pdfSource, attr,  signattureTime);
		return doc;
	}
	
	/**
	 * Byte-array counterpart of the File overload; it goes through createPdfDocumentFromBytes with
	 * its flag set to true.
	 */
	public PdfDocument addMandatoryAttributes(byte[] pdfSource, CMSSignerInformation attr, Calendar signattureTime ) throws PolicyBaseSigningException{
		PdfDocument doc = phase1.createPdfDocumentFromBytes(pdfSource, attr, signattureTime, true);
		return doc;
	}
	
	public void addDictionaryOptionalAttributes(List listaDeAtributos){
		phase1.addOptionalAttributesToSignatureDictionary(listaDeAtributos);
	}

	/**
	 * Gathers revocation statuses for the chain saved by setSignerCertificateChain, using the
	 * signed message, signer info and time-stamp hash, and returns them as an array.
	 */
	public CertificateStatus[] addMandatoryUnsignedAttributes(CMSSignedMessage cmsSignedMessage, CMSSignerInformation cmsSignerInfo, ByteSource timeStamperHashValue) throws PolicyBaseSigningException
	{
		List<CertificateStatus> results = phase2.checkChainStatus(cmsSignerInfo, phase1.signerCertChain, cmsSignedMessage, timeStamperHashValue);
		return results.toArray(new CertificateStatus[results.size()]);
	}

	/**
	 * Delegates to phase1 with its flag set to false.
	 */
	public void addCertificates(CMSSignedMessage cmsSignedMessage) throws PolicyBaseSigningException
	{
		phase1.addMissingCertificates(cmsSignedMessage, false);
	}
	
	public String getDigestAlgorithm()
	{
		return phase1.getDigestAlgorithm();
	}

	public void downgradeCMSforAdobeReader(boolean isTrue) {
		phase2.downgradeCSMforAdobeReader(isTrue);
	}
	
	public void addOptionalSignedAttributes(CMSSignerInformation signerInfo, X509Attribute attr) 
	{
		phase1.addOptionalSignedAttributes(signerInfo, attr);
	}
	
	public void addUnsignedAttribute(CMSSignerInformation signerInfo, X509Attribute attr) 
	{
		phase1.addUnsignedAttribute(signerInfo, attr);
	}
	
	public boolean checkAttachementMode(boolean isAttached){
		return phase1.checkAttachementMode(isAttached);
	}

	public void addTSAConfiguration(String tsa, int refreshPeriodInHours, Integer delayInSecondsAfterWrapperPeriodExpiration,
			X509CertificateImpl chain[]) throws TransportValidatorException, NotCompleteCertificateChainException, 
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		phase2.addTSAConfiguration(tsa, refreshPeriodInHours, delayInSecondsAfterWrapperPeriodExpiration, chain);
	}

	public void addTSAConfiguration(TSAServer tsa)
			throws TransportValidatorException, NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException {
		phase2.addTSAConfiguration(tsa);

	}

	public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible)
	{
		phase2.setBypassOCSPIfPossible(bypassOCSPIfPossible);
	}

	public boolean isBypassOCSPIfPossible()
	{
		return phase2.isBypassOCSPIfPossible();
	}
	
	public ContentTimeStampResult createContentTimeStamp(CMSRawMessage cmsRawMessage, String requestedDigestAlgorithm) throws NoSuchAlgorithmException, PolicyBaseSigningException
	{
		return phase2.createContentTimeStamp(cmsRawMessage, requestedDigestAlgorithm);
		
	}
	
	public void setTimestampHashAlg(String timestampHashAlg) {
		phase2.setTimestampHashAlg(timestampHashAlg);
	}
	
	/**
	 * Both instance overloads end in the static one, using phase1's signature dictionary, and
	 * default options when none are given.
	 */
	public byte[] dummySignatureForCertillion(PdfDocument pdfDocument) throws IOException {
		return dummySignatureForCertillion(pdfDocument, new SignatureOpts());
	}
	
	public byte[] dummySignatureForCertillion(PdfDocument pdfDocument, SignatureOpts opts) throws IOException {
		return dummySignatureForCertillion(pdfDocument, phase1.signatureDictionary, opts);
	}
	
	/**
	 * Adds a BlankSignature in place of a real one and saves incrementally into memory, returning
	 * the whole PDF with the placeholder. It touches no phase state, so any dictionary can be
	 * passed.
	 */
	public static byte[] dummySignatureForCertillion(PdfDocument pdfDocument, SignatureDictionary sigDict, SignatureOpts opts) 
			throws IOException {
		pdfDocument.addSignature(sigDict, new BlankSignature(), opts);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		pdfDocument.saveIncremental(bos);
		bos.close();
		
		return bos.toByteArray();
	}
	
	public byte[] signWithCertillion(byte[] pdfFile, CMSSignerInformation cmsSignerInfo, byte[] id) 
			throws IOException, PolicyBaseSigningException {
		// Uses a PadesDocTimeStamper over phase2 as the document time-stamp signer.
		return signWithCertillion(pdfFile, cmsSignerInfo, id, new PadesDocTimeStamper(phase2));
	}
	
	public byte[] signWithCertillion(byte[] pdfFile, CMSSignerInformation cmsSignerInfo, byte[] id, Signer docTimeStampSigner) 
			throws IOException, PolicyBaseSigningException {
		
		PdfDocument pdfDocument = new PdfDocument(pdfFile);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		// The signed PDF is whatever CertillionSigner writes into the buffer from pdfFile and the
		// given id.
		CertillionSigner certillionSigner = new CertillionSigner(id);
		certillionSigner.sign(pdfFile, bos);
		byte[] signature = bos.toByteArray();
		bos.close();
		
		pdfDocument.close();
		
		// The DSS layer is built on the external signer's output. The newest signature dictionary
		// becomes phase1's and is pointed at the signed bytes, so phase2 can derive DSS entries
		// from it.
		if (this.policy.hasDSS()) {
			bos = new ByteArrayOutputStream();
			pdfDocument = new PdfDocument(signature);
			
			DssDictionary dss = pdfDocument.getDssDictionary();
			
			phase1.signatureDictionary = pdfDocument.getLastSignatureDictionary();
			phase1.signatureDictionary.setPdfFile(signature);
			phase2.addDssEntries(phase1.signatureDictionary, dss, cmsSignerInfo);
			pdfDocument.addDss(dss);
			
			pdfDocument.saveIncremental(bos);
			
			bos.close();
			signature = bos.toByteArray();			
			
			pdfDocument.close();
			

			// The document time stamp is only considered inside the DSS branch, so a policy with a
			// time stamp but no DSS returns just the signed bytes.
			if (this.policy.hasDocTimeStamp()) {
				bos = new ByteArrayOutputStream();
				
				// Each stage reparses the previous stage's bytes and saves incrementally, so
				// earlier byte ranges, and the signatures over them, stay unchanged.
				pdfDocument = phase2.prepareToDocTimeStamp(signature);
				
				pdfDocument.addSignature(phase2.docTimeStampDictionary, docTimeStampSigner);
				pdfDocument.saveIncremental(bos);
		
				bos.close();
				
				signature = bos.toByteArray();				
			}
		}
		return signature;
	}
	
	public byte[] sign(PdfDocument pdfDocument, CMSSignerInformation cmsSignerInfo, CMSProviderConfiguration configuration) 
			throws IOException, PolicyBaseSigningException, GeneralSecurityException {
		return sign(pdfDocument, cmsSignerInfo, configuration, new SignatureOpts(), null);
	}
	
	public byte[] sign(PdfDocument pdfDocument, CMSSignerInformation cmsSignerInfo, CMSProviderConfiguration configuration, SignatureOpts opts,VisibleSignatureDesigner desenho) 
			throws IOException, PolicyBaseSigningException, GeneralSecurityException {
		return sign(pdfDocument, cmsSignerInfo, new PadesSigner(cmsSignerInfo, phase1, phase2, configuration), new PadesDocTimeStamper(phase2), opts,desenho);
	}
	
	/**
	 * Returns the PDF as bytes after up to three incremental updates: the signature, then DSS if
	 * the policy has it, then a document time stamp if it has that as well.
	 */
	public byte[] sign(PdfDocument pdfDocument, CMSSignerInformation cmsSignerInfo, Signer signer, Signer docTimeStampSigner, SignatureOpts opts, VisibleSignatureDesigner desenho) 
			throws IOException, PolicyBaseSigningException, GeneralSecurityException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Uses phase1.signatureDictionary as prepared by addMandatoryAttributes; opts carries
		// placement and appearance.
		pdfDocument.addSignature(phase1.signatureDictionary, signer, opts);
		pdfDocument.saveIncremental(bos);
		
		byte[] signature = bos.toByteArray();
		
		bos.close();
		// Closes the PDF held inside the signature dictionary before the signed bytes are
		// reopened.
		phase1.signatureDictionary.closeInternPDFFile();
		
		if (this.policy.hasDSS()) {
			bos = new ByteArrayOutputStream();
			pdfDocument = new PdfDocument(signature);
			
			DssDictionary dss = pdfDocument.getDssDictionary();
			
			SignatureDictionary sig = pdfDocument.getLastSignatureDictionary();
			sig.setPdfFile(signature);
			// DSS entries are built from the CMS actually embedded in the saved signature, taking
			// its first signer info, not from the cmsSignerInfo argument.
			CMSSignerInformation signer2 = ((CMSSignedMessage)CMSMessage.getCMSInstance(sig.getContens())).getSignerInformation(0);
			
			// phase1's dictionary is replaced by the one read back from the signed bytes, so later
			// calls see the signed version.
			phase1.signatureDictionary = pdfDocument.getLastSignatureDictionary();
			phase1.signatureDictionary.setPdfFile(signature);
			phase2.addDssEntries(phase1.signatureDictionary, dss, signer2);
			pdfDocument.addDss(dss);
			
			pdfDocument.saveIncremental(bos);
			
			signature = bos.toByteArray();
			bos.close();
			bos = null;
			
			pdfDocument.close();
			pdfDocument = null;

			if (this.policy.hasDocTimeStamp()) {
				pdfDocument = phase2.prepareToDocTimeStamp(signature);
				SignatureOpts opt2 = new SignatureOpts();
				// The designer is bound to the document it was built with, so a new one is made
				// for the reparsed document, copying image, page, x, y and zoom. With no designer,
				// the time stamp uses default options.
				if(desenho!=null) {
					VisibleSignatureDesigner propriedadesAssinatura2 = new VisibleSignatureDesigner(pdfDocument, desenho.getImage(), desenho.getPage());
					propriedadesAssinatura2.xAxis(desenho.getxAxix()).yAxis(desenho.getyAxix()).zoom(desenho.getZoom());
					VisibleSignatureProperties signatureProperties2 = new VisibleSignatureProperties();
					signatureProperties2.setVisibleSignatureDesigner(propriedadesAssinatura2);
					signatureProperties2.buildSignature();
					opt2.setVisualSignature(signatureProperties2);
					opt2.setPage(signatureProperties2.getPage());
					}
				pdfDocument.addSignature(phase2.docTimeStampDictionary, docTimeStampSigner, opt2);
				
				bos = new ByteArrayOutputStream();
				pdfDocument.saveIncremental(bos);
				
				signature = bos.toByteArray();
				bos.close();
				bos = null;
			}
		}
		return signature;		
	}
	
	public File sign(PdfDocument pdfDocument, CMSSignerInformation cmsSignerInfo, CMSProviderConfiguration configuration, File destination) 
			throws IOException, PolicyBaseSigningException, GeneralSecurityException {
		return sign(pdfDocument, cmsSignerInfo, configuration, new SignatureOpts(), null, destination);
	}
	
	public File sign(PdfDocument pdfDocument, CMSSignerInformation cmsSignerInfo, CMSProviderConfiguration configuration, SignatureOpts opts,VisibleSignatureDesigner desenho, File destination) 
			throws IOException, PolicyBaseSigningException, GeneralSecurityException {
		return sign(pdfDocument, cmsSignerInfo, new PadesSigner(cmsSignerInfo, phase1, phase2, configuration), new PadesDocTimeStamper(phase2), opts,desenho, destination);
	}
	
	/**
	 * Does the same layering as the byte overload, but writes each stage to its own temporary file
	 * in destination. It returns the file of the last stage reached; earlier stage files remain on
	 * disk.
	 */
	public File sign(PdfDocument pdfDocument, CMSSignerInformation cmsSignerInfo, Signer signer, Signer docTimeStampSigner, SignatureOpts opts, VisibleSignatureDesigner desenho, File destination) 
			throws IOException, PolicyBaseSigningException, GeneralSecurityException {

		String fileName = pdfDocument.getName();
		
		// File.createTempFile needs a prefix of at least three characters, so a document name
		// shorter than that throws IllegalArgumentException.
		File generatedPdf = File.createTempFile(fileName, StringTable.decode(155468), destination);
		pdfDocument.addSignature(phase1.signatureDictionary, signer, opts);
		FileOutputStream fos = new FileOutputStream(generatedPdf);
		pdfDocument.saveIncremental(fos);
		fos.close();
		
		if (this.policy.hasDSS()) {
			File dssPdf = File.createTempFile(fileName, StringTable.decode(155487), destination);

			// Reopens the file just written so the embedded signature can be read back.
			pdfDocument = new PdfDocument(generatedPdf);
			
			DssDictionary dss = pdfDocument.getDssDictionary();
			
			SignatureDictionary sig = pdfDocument.getLastSignatureDictionary();
			sig.setPdfFile(generatedPdf);
			CMSSignerInformation signer2 = ((CMSSignedMessage)CMSMessage.getCMSInstance(sig.getContens())).getSignerInformation(0);
			
			phase1.signatureDictionary = pdfDocument.getLastSignatureDictionary();
			phase1.signatureDictionary.setPdfFile(generatedPdf);
			phase2.addDssEntries(phase1.signatureDictionary, dss, signer2);
			pdfDocument.addDss(dss);
			
			FileOutputStream dssStream = new FileOutputStream(dssPdf);
			pdfDocument.saveIncremental(dssStream);
			dssStream.close();
			
			pdfDocument.close();
			pdfDocument = null;

			if (this.policy.hasDocTimeStamp()) {
				File docTimeStampPdf = File.createTempFile(fileName, StringTable.decode(155509), destination);

				// The time stamp is prepared from the DSS file, so it covers the DSS update.
				pdfDocument = phase2.prepareToDocTimeStamp(dssPdf);
				SignatureOpts opt2 = new SignatureOpts();
				if(desenho != null) {
					VisibleSignatureDesigner propriedadesAssinatura2 = new VisibleSignatureDesigner(pdfDocument, 
							desenho.getImage(), desenho.getPage());
					propriedadesAssinatura2.xAxis(desenho.getxAxix()).yAxis(desenho.getyAxix()).zoom(desenho.getZoom());
					VisibleSignatureProperties signatureProperties2 = new VisibleSignatureProperties();
					signatureProperties2.setVisibleSignatureDesigner(propriedadesAssinatura2);
					signatureProperties2.buildSignature();
					opt2.setVisualSignature(signatureProperties2);
					opt2.setPage(signatureProperties2.getPage());
				}
				
				pdfDocument.addSignature(phase2.docTimeStampDictionary, docTimeStampSigner, opt2);
				
				fos = new FileOutputStream(docTimeStampPdf);
				pdfDocument.saveIncremental(fos);

				fos.close();
				
				pdfDocument.close();
				return docTimeStampPdf;
			} else {
				// A policy with DSS but no document time stamp ends at the DSS file.
				return dssPdf;
			}
		} else {
			return generatedPdf;
		}		
	}
	
	public SignatureDictionary getPDFSignature(){
		return this.phase1.getPDFSignature();
	}
}
