/*
 * Verifies the signatures in a PDF against signature policies. It returns one
 * PolicyBasedPadesVerificationResult for each CMS signature and for each document timestamp not
 * paired with a signature. verify walks the signature dictionaries in file order. For each CMS
 * signature, buildCertChain resolves the policy through the listener, then verifySignature checks
 * the signer, signing time, chain, trust, revocation and timestamps in that order, and the
 * dictionary, DSS and VRI entries are checked after it. Every timestamp token goes through before,
 * which trusts and revocation-checks the TSA chain and then validates the token. The listener
 * field is shared state: verifyLpaSignatures can swap in an LPA-based listener that later
 * signatures use, and verify restores the original at the end.
 */
package br.com.jalvalor.ades.pades;

import strings.StringTable;

import certchain.CertificateChains;

import br.com.jalvalor.ades.cades.AnyPAVerifierListener;
import br.com.jalvalor.ades.cades.CertificateValidationException;
import br.com.jalvalor.ades.cades.FixedPAVerifierListener;
import br.com.jalvalor.ades.cades.ForcedPAVerifierListener;
import br.com.jalvalor.ades.cades.IReferencedCRLRepository;
import br.com.jalvalor.ades.cades.IReferencedOCSPRepository;
import br.com.jalvalor.ades.cades.IRevocationRules;
import br.com.jalvalor.ades.cades.ISignerCertificateRepository;
import br.com.jalvalor.ades.cades.ITrustCondition;
import br.com.jalvalor.ades.cades.IVerificationListener;
import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.NotInComplianceWithSignaturePolicyException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.PolicyBasedCadesVerifier;
import br.com.jalvalor.ades.cades.ReferencedCRLRepositoryException;
import br.com.jalvalor.ades.cades.ReferencedOCSPRepositoryException;
import br.com.jalvalor.ades.cades.RevocationInformations;
import br.com.jalvalor.ades.cades.RevocationValidationException;
import br.com.jalvalor.ades.cades.SignerCertException;
import br.com.jalvalor.ades.cades.SignerCertRepositoryException;
import br.com.jalvalor.ades.cades.SignerRevocationException;
import br.com.jalvalor.ades.cades.SigningRulesException;
import br.com.jalvalor.ades.cades.TSAServerPool;
import br.com.jalvalor.ades.cades.TimeStampingTrustConditionVerifier;
import br.com.jalvalor.ades.cades.TimestampVerificationException;
import br.com.jalvalor.ades.cades.TrustConditionVerifier;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.lpav2.LPAVerifierListener;
import br.com.jalvalor.ades.cades.lpav2.ListaPAsAprovadasV2;
import br.com.jalvalor.ades.cades.lpav2.PolicyInformation;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.pades.pdf.DictionaryEntry;
import br.com.jalvalor.ades.pades.pdf.DssDictionary;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.StringValue;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.ValidationTypeValue;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.ListByteSource;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkix.cms.CMSCounterSignatureAttribute;
import br.com.jalvalor.pkix.cms.CMSCounterSignerInformation;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.cms2004.asn1.SignedData;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.cms2004.asn1.UnsignedAttributes;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSIssuerSerial;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesConstants;
import br.com.jalvalor.pkix.etsi.ContentTimeStampResult;
import br.com.jalvalor.pkix.etsi.ETSISignerAttributesAttribute;
import br.com.jalvalor.pkix.etsi.ETSIArchiveTimeStampTokenV2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICRLListID;
import br.com.jalvalor.pkix.etsi.ETSICommitmentTypeAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICrlOcspRef;
import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.etsi.ETSIESCTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIOCSPResponseID;
import br.com.jalvalor.pkix.etsi.ETSIOtherCertID;
import br.com.jalvalor.pkix.etsi.ETSISPQualifierInfo;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignatureTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSITimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIDocTimeStampAttribute;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.CertificateStatusResponse;
import br.com.jalvalor.pkix.ocsp.OCSPClient;
import br.com.jalvalor.pkix.ocsp.OCSPNoCheckExtension;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.ResponderIdentifier;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509IssuingDistributionPointExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameListQuery;
import br.com.jalvalor.pkix.x509.imp.X509PolicyQualifierInfo;
import br.com.jalvalor.pkix.x509.imp.X509ReasonFlags;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PolicyBasedPadesVerifier {

	private CertificateManager certificateManager;
	private CRLManager crlManager;
	private IReferencedCRLRepository crlRepository;
	private IReferencedOCSPRepository ocspRepository;
	private ISignerCertificateRepository signerCertRepository;
	
	/**
	 * Resolves the policy for each signature and, once it is an LPAVerifierListener, also supplies
	 * the policy revocation date that append checks. It can be replaced in the middle of verify,
	 * so it is not constant while a call runs.
	 */
	protected IVerificationListener verificationListener; 

	/**
	 * TSA servers added through addTSAConfiguration. They are read only when verifySignature
	 * creates unsigned attributes that the verifier mandates and the signature lacks.
	 */
	private TSAServerPool tsaServerPool;
	/**
	 * When true, addOcspResponses returns before contacting any responder. Requirements that
	 * demand OCSP then end up with no OCSP evidence instead of raising an exception.
	 */
	private boolean bypassOcspIfPossible = false;
	/**
	 * Hash algorithm name passed to OCSPClient.setCertIdHash for every online status query. It can
	 * be changed with setOcspRequestHash.
	 */
	private String ocspRequestHash = StringTable.get(105720);

	/**
	 * Directory in which checkUnsignedTimestamps creates its temporary buffer files. When null,
	 * File.createTempFile uses the platform default directory.
	 */
	private File tempFile;

	/**
	 * Policy-bound form of the constructor: a null policy yields a listener that accepts any
	 * policy, and a non-null policy restricts verification to that one policy.
	 */
	public PolicyBasedPadesVerifier(IcpBrasilPadesSignaturePolicy policy, CertificateManager certManager,
			CRLManager crlManager, IReferencedCRLRepository crlRepository, IReferencedOCSPRepository ocspRepository,
			ISignerCertificateRepository signerCertRepository) throws PolicyBaseVerificationException {
		this(listenerFor(policy), certManager, crlManager, crlRepository, ocspRepository, signerCertRepository);
	}

	/**
	 * Picks the listener for the policy-based constructor. A null policy gives an
	 * AnyPAVerifierListener; anything else is wrapped in a FixedPAVerifierListener built from that
	 * policy.
	 */
	private static IVerificationListener listenerFor(IcpBrasilPadesSignaturePolicy policy) {
		IVerificationListener verListener = null;
		if (policy == null)
			verListener = new AnyPAVerifierListener();
		else
			verListener = new FixedPAVerifierListener(policy);
		return verListener;
	}
	
	/**
	 * Only the listener is validated here. The managers and repositories are stored as given and
	 * used later, only by the steps that need them, such as CRL lookups or looking up the signer
	 * certificate in the repository. The TSA pool starts empty.
	 */
	public PolicyBasedPadesVerifier(IVerificationListener verListerner, CertificateManager certManager,
			CRLManager crlManager, IReferencedCRLRepository crlRepository, IReferencedOCSPRepository ocspRepository,
			ISignerCertificateRepository signerCertRepository) throws PolicyBaseVerificationException {
		super();

		if (verListerner == null)
			throw new IllegalArgumentException(StringTable.get(112254));
		
		this.verificationListener = verListerner;
		this.certificateManager = certManager;
		this.crlManager = crlManager;
		this.crlRepository = crlRepository;
		this.ocspRepository = ocspRepository;
		this.signerCertRepository = signerCertRepository;
		tsaServerPool = new TSAServerPool();
	}

	/**
	 * Parses contents as a PDF and checks each signature dictionary in order, adding one result
	 * per CMS signature and one per standalone document timestamp. Dictionaries of any other type
	 * produce no result. A document timestamp that directly follows a signature whose policy
	 * demands one is consumed together with that signature. A null array or an unparseable PDF
	 * gives an IllegalArgumentException. Failures inside a signature are gathered in its result
	 * instead of being thrown.
	 */
	public List verify(byte[] contents, Date verificationDate) throws PolicyBaseVerificationException, IOException,
			GeneralSecurityException {

		CMSSignedMessage cmsSignedMessage = null;
		IcpBrasilPadesSignaturePolicy policy;
		PolicyBasedPadesVerificationResult verificationResult;
		DssDictionary documentCertValues = null;


		List resultList = new LinkedList();

		if (contents == null)
			throw new IllegalArgumentException(StringTable.get(75556));

		
		PdfDocument doc;

		try{
			doc = new PdfDocument(contents);
		} catch (IOException e) {
			throw new IllegalArgumentException(StringTable.get(154148), e);
		}
		
		List signatureDictionaries = doc.getSignatureDictionaries();

		// Saves the listener so the finally block can put it back. verifyLpaSignatures may replace
		// the field with an LPA-based listener during the loop, and that replacement stays in
		// effect for later dictionaries of this same call.
		IVerificationListener configuredListener = verificationListener;
		try {

		for (int i = 0; i < signatureDictionaries.size(); i++) {
			SignatureDictionary signatureDictionary = (SignatureDictionary) signatureDictionaries.get(i);
			// Each dictionary is given the full file bytes before its contents or signed ranges
			// are read, and the same is done again before every later read.
			signatureDictionary.setPdfFile(contents);
			if (signatureDictionary.getType().equals(StringTable.get(-6040))) {
				// This is a static setting on CMSMessage, so it applies process-wide. It is
				// switched on before parsing and nothing here switches it off.
				CMSMessage.setForceCMSUse(true);
				cmsSignedMessage = (CMSSignedMessage) CMSMessage.geCMSInstance(new ByteArrayByteSource(signatureDictionary.getContens()));
				// Only the first signer information of the CMS message is used, both to resolve
				// the policy and, further down, to verify the signature.
				verificationResult = buildCertChain(cmsSignedMessage.getSignerInformation(0), verificationListener);
				policy = verificationResult.getPolicy();
				
				// With a DSS-based policy, if the next dictionary is a document timestamp, the DSS
				// is read from the sub-document that timestamp covers. verificationDate is then
				// replaced by the timestamp's generation time. Because the parameter variable
				// itself is reassigned, later signatures in the loop also see that date. Otherwise
				// the DSS of the whole document is used.
				if (policy.hasDSS()) {

					if (i+1 < signatureDictionaries.size()
							&& ((SignatureDictionary) signatureDictionaries.get(i + 1)).getType().equals(StringTable.get(-6032))) {
						SignatureDictionary docTimestampSignDict = (SignatureDictionary) signatureDictionaries.get(i + 1);
						docTimestampSignDict.setPdfFile(contents);
						
						documentCertValues = doc.getSubPdf(docTimestampSignDict).getDssDictionary();
						
						ContentTimeStampResult docTstToken = new ContentTimeStampResult(new TSPToken(docTimestampSignDict.getContens()));
						verificationDate = docTstToken.getToken().getTokenInfo().getGenTime();
					} else {
						documentCertValues = doc.getDssDictionary();
					}
				}

				// The dictionary's own signing date becomes the fallback signing time.
				// determineSigningDate uses it only when there is no signature timestamp and no
				// verification date.
				Date signingTime = null;
				Calendar signDate = signatureDictionary.getSignDate();
				if (signDate != null)
					signingTime = signDate.getTime();

				
				signatureDictionary.setPdfFile(contents);
				// The byte ranges covered by the dictionary are passed as detached content, so the
				// CMS signature is checked over exactly those PDF bytes.
				verificationResult = verifySignature(verificationResult, cmsSignedMessage, cmsSignedMessage.getSignerInformation(0),
						new ByteArrayByteSource(signatureDictionary.getSignedContent()), verificationDate,
						signingTime, documentCertValues);
				
				// Dictionary entry checks add their failures to the same result, so one result
				// reports CMS, policy and PDF problems together.
				checkSignatureEntries(signatureDictionary, policy, verificationResult);


				// A policy that demands a document timestamp requires the dictionary directly
				// after this one to be of the timestamp type. If it is missing, a failure is
				// recorded. If present, the DSS and VRI entries are checked at the timestamp's
				// generation time, the token is validated over that dictionary's signed bytes, and
				// i is advanced so the loop does not treat the timestamp again as a standalone
				// one.
				if (policy.hasDocTimeStamp()) 
				{
					if(i+1 < signatureDictionaries.size()	&& ( (SignatureDictionary) signatureDictionaries.get(i+1)).getType().equals(StringTable.get(-6032))) 
					{
						SignatureDictionary signatureDictionaryTst =(SignatureDictionary) signatureDictionaries.get(i+1);
						signatureDictionaryTst.setPdfFile(contents);
						ContentTimeStampResult docTstToken = new ContentTimeStampResult(new TSPToken(signatureDictionaryTst.getContens()));

						checkDssEntries(documentCertValues, signatureDictionary, policy, verificationResult,	docTstToken.getToken().getTokenInfo().getGenTime());

						TokenValidatorParams tokenParams = new TokenValidatorParams();
						signatureDictionaryTst.setPdfFile(contents);
						tokenParams.setSource(new ByteArrayInputStream(signatureDictionaryTst.getSignedContent()));
						signatureDictionaryTst.setPdfFile(contents);
						tokenParams.setSignerCertificateTrusted(true);

						TokenMainValidator tstTokenValidator = new TokenMainValidator();

						try {
							// Any exception from before, including the one it throws for a token
							// generated before the signing time, is recorded as a timestamp
							// failure and does not abort verify.
							if (!before(docTstToken, policy, verificationResult.getCommitment(), tokenParams,tstTokenValidator,	verificationResult.getSigningTime()))
								verificationResult.addFailure(new TimestampVerificationException(docTstToken.getToken(),StringTable.get(154176)));
						} catch (Exception e) {
							verificationResult.addFailure(new TimestampVerificationException(docTstToken.getToken(), e));
						}

						i++;
					} else {
						verificationResult.addFailure(new SigningRulesException(StringTable.get(154198)));
					}

				}

				resultList.add(verificationResult);

			} else if (signatureDictionary.getType().equals(StringTable.get(-6032))) {

				// A standalone document timestamp must come after at least one CMS signature,
				// because its policy is taken from the most recently parsed signature.
				if (cmsSignedMessage == null)
					throw new PolicyBaseVerificationException(StringTable.get(112058));
				// The policy is resolved again from the last CMS signer, and a fresh result is
				// created that holds only this timestamp's outcome.
				policy = buildCertChain(cmsSignedMessage.getSignerInformation(0), verificationListener).getPolicy();
				verificationResult = new PolicyBasedPadesVerificationResult(policy);

				SignatureDictionary signatureDictTST = (SignatureDictionary) signatureDictionaries.get(i);
				signatureDictTST.setPdfFile(contents);
				ETSIArchiveTimeStampTokenV2Attribute archiveTST = new ETSIArchiveTimeStampTokenV2Attribute(new TSPToken(signatureDictTST.getContens()));

				TokenValidatorParams tokenParams = new TokenValidatorParams();
				tokenParams.setSource(new ByteArrayInputStream(signatureDictTST.getSignedContent()));
				tokenParams.setSignerCertificateTrusted(true);

				TokenMainValidator tstTokenValidator = new TokenMainValidator();

				// The token is validated over the timestamp dictionary's signed bytes. Exceptions
				// from before are not caught here, unlike in the paired case, so they end the
				// whole call.
				if (!before(archiveTST, policy, verificationResult.getCommitment(), tokenParams, tstTokenValidator, verificationResult.getSigningTime()))
					verificationResult.addFailure(new TimestampVerificationException(archiveTST.getToken(), StringTable.get(106999)));

				resultList.add(verificationResult);
			}
		}

		} finally {
			// Restores the listener even when an exception escapes. LPA-derived listeners
			// therefore never outlive one call to verify.
			verificationListener = configuredListener;
		}
		// The document is closed only once all dictionaries are processed and the listener has
		// been restored.
		doc.close();

		return resultList;
	}

	/**
	 * Checks the DSS against the policy in two passes: first the mandatory DSS entries, then the
	 * mandatory VRI entries for this signature. Each entry that fails adds its own
	 * SigningRulesException and the pass goes on. The three LPA-related arrays are captured
	 * whenever their entries appear. The DSS-level arrays are verified right after the first pass.
	 * After the second pass, the arrays, possibly overwritten with VRI-level values, go through
	 * checkLpaCardinality.
	 */
	private void checkDssEntries(DssDictionary dss, SignatureDictionary signatureDictionary, IcpBrasilPadesSignaturePolicy policy, PolicyBasedPadesVerificationResult verificationResult, Date verificationTime){
		List mandatoryList = policy.getMandatoryDSSEntriesToVerifiers();
		ETSISignaturePolicy listPas[] = null;
		ListaPAsAprovadasV2 signedListPas[] = null;
		CMSSignedMessage lpasSignatures[] = null;
		
		for (Iterator iter = mandatoryList.iterator(); iter.hasNext();) {
			DictionaryEntry element = (DictionaryEntry) iter.next();

			try {
				// Entries are told apart by comparing their key with fixed names from the string
				// table. The first key requires the DSS type to equal the policy's string value
				// exactly.
				if (element.getKey().equals(StringTable.get(-6019))) {
					String dssType = dss.getDssType();
					String entry = ((StringValue) element.getValue()).getEntry();
					if (!entry.equals(dssType))
						throw new SigningRulesException(StringTable.get(154239) + entry + StringTable.get(119952));
				}
				else if (element.getKey().equals(StringTable.get(-6194))) {
					if (!dss.dssHasVriEntry())
						throw new SigningRulesException(StringTable.get(154265));
				}
					
				
				else if (element.getKey().equals(StringTable.get(-5634))) {
					if (dss.getCertificates().length == 0)
						throw new SigningRulesException(StringTable.get(154290));
				}
				else if (element.getKey().equals(StringTable.get(-5869)))
				{
					// Besides the emptiness check, the policy artifacts are kept for the later
					// step that requires every artifact to appear in one of the LPAs.
					listPas = dss.getPolicyArtifacts();
					if (listPas.length == 0)
						throw new SigningRulesException(StringTable.get(154317));
				}
					
				else if (element.getKey().equals(StringTable.get(-5791))) {
					signedListPas = dss.getLpaArtifacts();
					if (signedListPas.length == 0)
						throw new SigningRulesException(StringTable.get(154359));
				}
					
				else if (element.getKey().equals(StringTable.get(-5828))) {
					lpasSignatures = dss.getLpaSignatures();
					if (lpasSignatures.length == 0)
						throw new SigningRulesException(StringTable.get(154398));
				}
					
					
				else if (element.getValue() instanceof ValidationTypeValue && element.getValue() != null) {
					ValidationTypeValue vtV = (ValidationTypeValue) element.getValue();

					if (vtV.equals(ValidationTypeValue.CRLsOnly)) {
						if (dss.getCrls().length == 0)
							throw new SigningRulesException(StringTable.get(154438));
					}
					else if (vtV.equals(ValidationTypeValue.OCSPsOnly)) {
						if (dss.getOCSPs().length == 0)
							throw new SigningRulesException(StringTable.get(154464));
					}
					else if (vtV.equals(ValidationTypeValue.EITHER)) {
						OCSPResponse[] ocsps = dss.getOCSPs();
						X509CRLImpl[] crl = dss.getCrls();

						if (ocsps.length == 0 && crl.length == 0)
							throw new SigningRulesException(StringTable.get(154491));
					}
					else if (vtV.equals(ValidationTypeValue.BOTH)) {
						OCSPResponse[] ocsps = dss.getOCSPs();
						X509CRLImpl[] crl = dss.getCrls();
						if (!(ocsps.length != 0 && crl.length != 0))
							throw new SigningRulesException(StringTable.get(154491));
					}
				}

			} catch (SigningRulesException e) {
				verificationResult.addFailure(e);
			} catch (Exception e) {
				verificationResult.addFailure(new SigningRulesException(StringTable.get(154531), e));
			}
		}

		// Runs only when the DSS pass set all three arrays. On success the verification listener
		// is replaced by one built from these LPAs.
		verifyLpaSignatures(StringTable.get(-6036) , listPas, signedListPas, lpasSignatures, verificationResult, verificationTime);

		// Same structure as the DSS pass, but every query is scoped to the VRI of this signature
		// dictionary. The LPA arrays found here replace the DSS-level ones for the cardinality
		// check.
		List vriMandatedList = policy.getMandatoryVRIEntriesToVerifiers();

		for (Iterator iter = vriMandatedList.iterator(); iter.hasNext();) {
			DictionaryEntry element = (DictionaryEntry) iter.next();
			try {
				if (element.getKey().equals(StringTable.get(-6019))) {
					String vriType = dss.getVriType(signatureDictionary);
					String entry = ((StringValue) element.getValue()).getEntry();
					if (!entry.equals(vriType))
						throw new SigningRulesException(StringTable.get(154559) + entry + StringTable.get(119952));
					continue;
				}
				else if (element.getKey().equals(StringTable.get(-5628))) {
					if (dss.getCertificates(signatureDictionary).length == 0)
						throw new SigningRulesException(StringTable.get(154585));
				}
				else if (element.getKey().equals(StringTable.get(-5848)))
				{
					listPas = dss.getPolicyArtifacts(signatureDictionary);
					if (listPas.length == 0)
						throw new SigningRulesException(StringTable.get(154611));
				}
					
				
				else if (element.getKey().equals(StringTable.get(-5773))) {
					signedListPas = dss.getLpaArtifacts(signatureDictionary);
					if (signedListPas.length == 0)
						throw new SigningRulesException(StringTable.get(154652));
				}
					
				else if (element.getKey().equals(StringTable.get(-5809))) {
					lpasSignatures = dss.getLpaSignatures(signatureDictionary);
					if (lpasSignatures.length == 0)
						throw new SigningRulesException(StringTable.get(154690));
				}
					
					
				else if (element.getValue() instanceof ValidationTypeValue && element.getValue() != null) {
					ValidationTypeValue vtV = (ValidationTypeValue) element.getValue();

					if (vtV.equals(ValidationTypeValue.CRLsOnly)) {
						if (dss.getCrls(signatureDictionary).length == 0)
							throw new SigningRulesException(StringTable.get(154729));
					}
					else if (vtV.equals(ValidationTypeValue.OCSPsOnly)) {
						if (dss.getOCSPs(signatureDictionary).length == 0)
							throw new SigningRulesException(StringTable.get(154754));
					}
					else if (vtV.equals(ValidationTypeValue.EITHER)) {
						OCSPResponse[] ocsps = dss.getOCSPs(signatureDictionary);
						X509CRLImpl[] crl = dss.getCrls(signatureDictionary);

						if (ocsps.length == 0 && crl.length == 0)
							throw new SigningRulesException(StringTable.get(154780));
					}
					else if (vtV.equals(ValidationTypeValue.BOTH)) {
						OCSPResponse[] ocsps = dss.getOCSPs(signatureDictionary);
						X509CRLImpl[] crl = dss.getCrls(signatureDictionary);
						if (!(ocsps.length != 0 && crl.length != 0))
							throw new SigningRulesException(StringTable.get(154780));
					}
				}

			} catch (SigningRulesException e) {
				verificationResult.addFailure(e);
			} catch (Exception e) {
				verificationResult.addFailure(new SigningRulesException(StringTable.get(154818), e));
			}
		}

		// Receives the VRI-level arrays where the VRI supplied them, and the DSS-level ones
		// otherwise.
		checkLpaCardinality(listPas, signedListPas, lpasSignatures , verificationResult, verificationTime);

	}

	/**
	 * Requires each LPA to be verified by at least one of the LPA signatures, trying them in order
	 * and taking the first that does not throw. It also requires every policy artifact to be
	 * contained in some LPA. If both hold, the policy informations of all LPAs are merged into one
	 * list that backs a new LPAVerifierListener, which replaces the field. For example, if
	 * signature 0 throws for LPA 0 and signature 1 succeeds, LPA 0 counts as verified. Any
	 * violation is recorded, and the listener is then left unchanged.
	 */
	private void verifyLpaSignatures(String prefix, ETSISignaturePolicy[] pas, ListaPAsAprovadasV2[] listPas, CMSSignedMessage[] lpasSignatures, PolicyBasedPadesVerificationResult verificationResult, Date sigTime){
		if (pas != null && listPas != null && lpasSignatures != null) {
			boolean check = false;
			try {
				for (int i = 0; i < listPas.length; i++) {
					check = false;
					for (int k = 0; k < lpasSignatures.length; k++) {
						try {
							listPas[i].verifyLpaSignature(lpasSignatures[k], certificateManager, sigTime, crlManager);
							check = true;
							break;
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}

					}
					// The failure message starts with the caller's prefix, so DSS-level and
					// VRI-level problems can be told apart in the result.
					if (!check)
						throw new SigningRulesException(prefix + StringTable.get(154971) );
				}

				for (int i = 0; i < pas.length; i++) {
					check = false;
					for (int j = 0; j < listPas.length; j++) {
						if (listPas[j].containsPA(pas[i])) {
							check = true;
							break;
						}
					}
					if (!check)
						throw new SigningRulesException(prefix + StringTable.get(155013));
				}

				// Policy infos are appended in LPA order, and no duplicates are removed when they
				// are merged.
				ArrayList infos = new ArrayList();
				for (int i = 0; i < listPas.length; i++) {
					infos.addAll(listPas[i].getPolicyInfos());
				}
				ListaPAsAprovadasV2 lpa = new ListaPAsAprovadasV2();
				lpa.setPolicyInfos(infos);
				verificationListener = new LPAVerifierListener(lpa);
			} catch (SigningRulesException e) {
				verificationResult.addFailure(e);
			} catch (Exception e) {
				verificationResult.addFailure(new SigningRulesException(StringTable.get(155034), e));
			}
		}
	}
	
	/**
	 * Each array that holds more than one element records its own failure, yet the signatures are
	 * still verified with a different prefix. For example, two policy artifacts and one LPA give
	 * one failure followed by the normal LPA verification, which may again replace the listener.
	 */
	private void checkLpaCardinality(ETSISignaturePolicy[] listPas, ListaPAsAprovadasV2[] signedListPas, CMSSignedMessage[] lpasSignatures, PolicyBasedPadesVerificationResult verificationResult, Date sigTime) {
		if (listPas != null && signedListPas != null && lpasSignatures != null ) {

			if (listPas.length > 1)
				verificationResult.addFailure(new SigningRulesException(StringTable.get(154846)));
			if (signedListPas.length > 1)
				verificationResult.addFailure(new SigningRulesException(StringTable.get(154887)));
			if (lpasSignatures.length > 1)
				verificationResult.addFailure(new SigningRulesException(StringTable.get(154924)));

			verifyLpaSignatures(StringTable.get(-6194), listPas, signedListPas, lpasSignatures, verificationResult,sigTime);
		}

	}
	
	/**
	 * Compares the signature dictionary with the entries the policy makes mandatory. Type, filter
	 * and subfilter must equal the policy's string. Signing date, name, location, reason and byte
	 * range need only be present. One key is deliberately skipped. Any other key must be present
	 * as a string equal to the policy's StringValue. Each mismatch adds its own failure.
	 */
	private void checkSignatureEntries(SignatureDictionary signatureDictionary, IcpBrasilPadesSignaturePolicy policy, PolicyBasedPadesVerificationResult verificationResult) {

		List mandatoryEntriesList = policy.getMandatorySignatureEntries();
		
		for (Iterator iter = mandatoryEntriesList.iterator(); iter.hasNext();) {
			DictionaryEntry element = (DictionaryEntry) iter.next();

			try {
				if (element.getKey().equals(StringTable.get(-6019))) {
					if (!(signatureDictionary.getType() != null && signatureDictionary.getType().equals(((StringValue) element.getValue()).getEntry())))
						throw new SigningRulesException(StringTable.get(155071));
				} else if (element.getKey().equals(StringTable.get(-5731))) {
					if (!(signatureDictionary.getFilter() != null&& signatureDictionary.getFilter().equals(((StringValue) element.getValue()).getEntry())))
						throw new SigningRulesException(StringTable.get(155113));
				} else if (element.getKey().equals(StringTable.get(-5917))) {
					if (!(signatureDictionary.getSubFilter() != null&& signatureDictionary.getSubFilter().equals(((StringValue) element.getValue()).getEntry())))
						throw new SigningRulesException(StringTable.get(155157));
				} else if (element.getKey().equals(StringTable.get(72474))) {
					if (signatureDictionary.getSignDate() == null)
						throw new SigningRulesException(StringTable.get(155204));
				} else if (element.getKey().equals(StringTable.get(72476))) {
					if (signatureDictionary.getName() == null)
						throw new SigningRulesException(StringTable.get(155243));
				} else if (element.getKey().equals(StringTable.get(1647))) {
					if (signatureDictionary.getLocation() == null)
						throw new SigningRulesException(StringTable.get(155285));
				} else if (element.getKey().equals(StringTable.get(155331))) {
					if (signatureDictionary.getReason() == null)
						throw new SigningRulesException(StringTable.get(155338));
				} else if(element.getKey().equals(StringTable.get(-5643))) {
					// this entry is not checked
				} else if(element.getKey().equals(StringTable.get(-5623)))	{
					if(signatureDictionary.getByteRange()==null)
						throw new SigningRulesException(StringTable.get(155382));
				} else {
					// A non-string policy value can never match here, so such an entry always
					// records a failure.
					if (!(signatureDictionary.getString((element.getKey()))!= null && element.getValue() instanceof StringValue && signatureDictionary.getString((element.getKey())).equals( ((StringValue) element.getValue()).getEntry()) ))
						throw new SigningRulesException(StringTable.get(155429)+ element.getKey() + StringTable.get(155447));
				}
				

			} catch (SigningRulesException e) {
				verificationResult.addFailure(e);
			}
		}
	}

	/**
	 * Runs the per-signature checks in the order in which each step depends on the previous one.
	 * The first exception stops the remaining steps: a compliance exception is recorded as it is,
	 * and anything else is wrapped. Attribute counts are checked regardless. If the result still
	 * has no failures, the unsigned attributes the verifier mandates but the signature lacks are
	 * created and added to signerInformation.
	 */
	private PolicyBasedPadesVerificationResult verifySignature(PolicyBasedPadesVerificationResult verificationResult, CMSSignedMessage signedMessage, CMSSignerInformation signerInformation,
			ByteSource detachedContent, Date sigTime, Date signingTime, DssDictionary lastDSS) throws PolicyBaseVerificationException, X509Exception, IOException {
		if (signedMessage == null)
			throw new IllegalArgumentException(StringTable.get(106663));
		if (signerInformation == null)
			throw new IllegalArgumentException(StringTable.get(75579));
		// A detached signature cannot be checked without content, so a null or empty source is
		// refused before any work is done.
		if (signedMessage.isDetachedSignature() && (detachedContent == null || detachedContent.getSize() == 0))
			throw new IllegalArgumentException(StringTable.get(106692));

		CertificateSet certificateSet;
		HashMap additionalCertReferences = new HashMap();
		IcpBrasilPadesSignaturePolicy policy = verificationResult.getPolicy();
		String commitmentID = getCommitmentType(signerInformation);

		verificationResult.setCommitment(commitmentID);
		try {
			// With a DSS-based policy, the DSS certificates are merged with the CMS ones, and a
			// CMS certificate is added only when no certificate with the same issuer and serial is
			// present. For example, DSS {A, B} and CMS {B, C} give {A, B, C}.
			if (policy.hasDSS()) {

				certificateSet = buildCertificateSet(lastDSS);
				X509Certificate[] tempCerts = signedMessage.getCertificates().getCertificates();
				for (int i = 0; i < tempCerts.length; i++) {
					if (certificateSet.getCertificate(tempCerts[i].getIssuerDN(), tempCerts[i].getSerialNumber()) == null)
						certificateSet.addCertificate(tempCerts[i]);
				}

			} else {
				certificateSet = signedMessage.getCertificates();
			}

			// Must come first, because it sets the signer certificate and verifies the signature.
			// It also stores the signing-certificate attribute in additionalCertReferences, which
			// addOcsp reads next.
			addTsaServer(signedMessage, certificateSet, signerInformation, detachedContent, policy, commitmentID,
					verificationResult, additionalCertReferences);

			// Sets the result's signing time, which the revocation and timestamp checks below
			// compare against.
			append(signedMessage, signerInformation, policy, commitmentID, verificationResult, sigTime, signingTime);

			// Establishes the CA chain from certificate references, the signing-certificate
			// attribute or a path search. addCrlInfo and the revocation checks rely on that chain.
			addOcsp(certificateSet, signerInformation, signerAndVerifierRules(policy, commitmentID),
					verificationResult, additionalCertReferences);

			// Checks the signer's algorithms and the trust of the chain, and may extend the CA
			// chain with the trust anchor that the verifier reports.
			addCrlInfo(selectTrustCondition(policy, commitmentID, true), policy.getAlgorithmConstraintsSet(commitmentID),
					signerInformation.getSignatureAlgorithm(), signerInformation.getMessageDigestAlgorithm(),
					verificationResult);
			checkRevocationAttributes(signedMessage, lastDSS, signerInformation, policy, commitmentID,
					verificationResult);
			
			checkUnsignedTimestamps(signedMessage, detachedContent, signerInformation, policy, commitmentID,
					verificationResult);			
		} catch (NotInComplianceWithSignaturePolicyException e) {
			verificationResult.addFailure(e);
		} catch (Exception e) {
			verificationResult.addFailure(new SigningRulesException(e));
		}

		// Outside the try block, so it also runs when an earlier step failed.
		checkAttributeCounts(signerInformation, verificationResult);
		if (verificationResult.isOK()) {
			List unsignedVerifierAttributeEntries = signerAndVerifierRules(policy, commitmentID)
					.getVerifierMandatedUnsignedAttr();
			AttributeList unsignedAttributes = signerInformation.getUnsignedAttributes();

			boolean forcetoAdd = false;
			// Stops at the first mandated attribute that is missing, because one missing attribute
			// is enough to start the signing process that adds them.
			for (int i = 0; i < unsignedVerifierAttributeEntries.size(); i++) {
				if (unsignedAttributes.getAttribute((String) unsignedVerifierAttributeEntries.get(i)) == null) {
					forcetoAdd = true;
					break;
				}
			}

			// attributes mandated for the verifier but missing are added to the signature
			if (forcetoAdd) {
				SigningProcessPhase1 signingProcessPhase1 = new SigningProcessPhase1(policy, policy.getPolicyURL()
);
				// An unusable commitment id is ignored here, so phase 1 keeps its default
				// commitment.
				try {
					signingProcessPhase1.setCommitment(commitmentID);
				} catch (NumberFormatException e1) {
				} catch (UnsuportedCommitmentException e1) {
				}
				SigningProcessPhase2 signingProcessPhase2 = new SigningProcessPhase2(
						signingProcessPhase1,
						crlManager, crlRepository,
						ocspRepository, signerCertRepository);

				// Every configured TSA is offered to phase 2, and one that is rejected is simply
				// skipped.
				TSAServer[] tsaList = tsaServerPool.getTsaServerList();
				for (int i = 0; i < tsaList.length; i++) {
					try {
						signingProcessPhase2.addTSAConfiguration(tsaList[i]);
					} catch (Exception e) {
					}
				}

				// Attributes are created in a fixed order: signature timestamp, certificate refs,
				// revocation refs, ESC timestamp, document timestamp, certificate values,
				// revocation values, archive timestamp. Each one is created only if the verifier
				// mandates it and it is absent. The revocation status list is built at most once
				// and shared by the refs and the values.
				try {
					if (unsignedVerifierAttributeEntries.contains(ETSISignatureTimeStampTokenAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSISignatureTimeStampTokenAttribute.OID) == null)
							signingProcessPhase2.getSignatureTimeStampDate(signerInformation);
					if (unsignedVerifierAttributeEntries.contains(ETSICompleteCertificateRefsAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSICompleteCertificateRefsAttribute.OID) == null)
							signingProcessPhase2.addCompleteCertificateRefs(signerInformation, verificationResult.getCaChain());

					List crlOcspRefList = null;
					if (unsignedVerifierAttributeEntries.contains(ETSICompleteRevocationRefsAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSICompleteRevocationRefsAttribute.OID) == null) {
							crlOcspRefList = buildCertStatusList(verificationResult);
							signingProcessPhase2.addCompleteRevocationRefs(signerInformation, crlOcspRefList);
						}
					if (unsignedVerifierAttributeEntries.contains(ETSIESCTimeStampTokenAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSIESCTimeStampTokenAttribute.OID) == null)
							signingProcessPhase2.addEscTimeStamp(signerInformation);
					if (unsignedVerifierAttributeEntries.contains(ETSIDocTimeStampAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSIDocTimeStampAttribute.OID) == null)
							signingProcessPhase2.addArchiveTimeStamp(signerInformation);
					if (unsignedVerifierAttributeEntries.contains(ETSICompleteCertificateValuesAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSICompleteCertificateValuesAttribute.OID) == null)
							signingProcessPhase2.addCompleteCertificateValues(signerInformation, verificationResult.getCaChain());
					if (unsignedVerifierAttributeEntries.contains(ETSICompleteRevocationValuesAttribute.OID))
						if (unsignedAttributes.getAttribute(ETSICompleteRevocationValuesAttribute.OID) == null) {
							if (crlOcspRefList == null)
								crlOcspRefList = buildCertStatusList(verificationResult);
							signingProcessPhase2.addCompleteRevocationValues(signerInformation, crlOcspRefList);
						}
					if (unsignedVerifierAttributeEntries.contains(ETSIArchiveTimeStampTokenV2Attribute.OID))
						if (unsignedAttributes.getAttribute(ETSIArchiveTimeStampTokenV2Attribute.OID) == null) {
							signingProcessPhase2.addArchiveTimeStampV2(signedMessage, detachedContent, signerInformation);
						}
					// Set only when every needed attribute was added without a
					// PolicyBaseSigningException, which is otherwise recorded as a failure.
					verificationResult.setAttributesAdded(true);
				} catch (PolicyBaseSigningException e) {
					verificationResult.addFailure(new SigningRulesException(StringTable.get(106752), e));
				}
			}
		}
		return verificationResult;
	}

	/**
	 * Copies the DSS certificates into a new set, or returns an empty set when there is no DSS, so
	 * callers can always add to it.
	 */
	private CertificateSet buildCertificateSet(DssDictionary dss) throws X509Exception, IOException {
		CertificateSet certificateSet = new CertificateSet();
		if (dss != null) {

			X509CertificateImpl[] certs = dss.getCertificates();
			
			for (int i = 0; i < certs.length; i++) {
				certificateSet.addCertificate( certs[i]);
			}
		}
		return certificateSet;
	}

	/**
	 * Same as buildCertificateSet but for CRLs. A null DSS gives an empty set, so CRL searches
	 * simply find nothing.
	 */
	private CertificateRevocationSet buildCrlSet(DssDictionary dss) throws X509Exception {
		CertificateRevocationSet crlSet;

		crlSet = new CertificateRevocationSet();
		if (dss != null) {
			X509CRLImpl[] crlList = dss.getCrls();
			for (int i = 0; i < crlList.length; i++) {
				crlSet.addCRL(crlList[i]);
			}
		}
		
		return crlSet;
	}

	/**
	 * The signer-attributes attribute may not appear among the unsigned attributes at all, and may
	 * appear at most once among the signed ones. For example, two signed copies record one
	 * failure, and an unsigned copy records another.
	 */
	private void checkAttributeCounts(CMSSignerInformation signerInformation,
			PolicyBasedPadesVerificationResult verificationResult) {
		
		AttributeList signedAttributes = signerInformation.getSignedAttributes();
		AttributeList unsignedAttributes = signerInformation.getUnsignedAttributes();
		List unsignedAttr = unsignedAttributes.getAttributes(ETSISignerAttributesAttribute.OID);
		
		if (unsignedAttr != null && unsignedAttr.size() != 0)
			verificationResult.addFailure(new SigningRulesException(StringTable.get(106860)));

		List signedAttr = signedAttributes.getAttributes(ETSISignerAttributesAttribute.OID);
		if (signedAttr != null && signedAttr.size() > 1)
			verificationResult.addFailure(new SigningRulesException(StringTable.get(106920)));

	}

	/**
	 * Turns the result's revocation infos into CertificateStatus objects in the same order, signer
	 * first and then each CA. Every CRL is copied, but only the first OCSP response of each entry
	 * is kept.
	 */
	private List buildCertStatusList(PolicyBasedPadesVerificationResult verificationResult) {
		List crlOcspRefList;
		crlOcspRefList = new ArrayList(verificationResult.getRevocationInfos().size());
		for (int i = 0; i < verificationResult.getRevocationInfos().size(); i++) {
			CertificateStatus certStatus = new CertificateStatus();
			RevocationInformations revocationInfo = (RevocationInformations) verificationResult.getRevocationInfos().get(i);
			
			if (revocationInfo.getCrls() != null && revocationInfo.getCrls().size() > 0) {
				for (int j = 0; j < revocationInfo.getCrls().size(); j++) {
					certStatus.addCrlInfo((X509CRLImpl) revocationInfo.getCrls().get(j));
				}
			}

			if (revocationInfo.getOcsps() != null && revocationInfo.getOcsps().size() > 0) {
				certStatus.setBasicOCSPResponse((BasicOCSPResponse) revocationInfo.getOcsps().get(0));
			}
			crlOcspRefList.add(certStatus);
		}
		return crlOcspRefList;
	}

	/**
	 * Validates every timestamp attached to the signature, each over its own imprint source. ESC
	 * timestamps cover the bytes from checkPolicy(signerInformation). Document timestamp
	 * attributes cover the bytes from checkOCSPStatus. Archive timestamps use a digest from
	 * checkSignerAlgorithmCompliance. Content timestamps in the signed attributes cover the
	 * encapsulated content plus any detached content. An imprint that cannot be built throws with
	 * the TSA issuer and generation time, while a token that fails validation adds a failure.
	 */
	private void checkUnsignedTimestamps(CMSSignedMessage signedMessage, ByteSource detachedContent,
			CMSSignerInformation signerInformation, IcpBrasilPadesSignaturePolicy policy, String commitmentID,
			PolicyBasedPadesVerificationResult verificationResult) throws PolicyBaseVerificationException {
		boolean tokenAux;

		AttributeList unsignedAttributes = signerInformation.getUnsignedAttributes();
		
		if(unsignedAttributes != null)
		{
		
			List unsignedTst;
			unsignedTst = unsignedAttributes.getAttributes(ETSIESCTimeStampTokenAttribute.OID);
			if (unsignedTst != null && unsignedTst.size() > 0) {
				for (int k = 0; k < unsignedTst.size(); k++) {
					ETSIESCTimeStampTokenAttribute escTst = (ETSIESCTimeStampTokenAttribute) unsignedTst.get(k);
					TokenValidatorParams tokenParams = new TokenValidatorParams();
					
					try {
						byte[] data = checkPolicy(signerInformation);
						tokenParams.setSource(new ByteArrayInputStream(data));
					} catch (PolicyBaseSigningException e) {
						X509Certificate cert = escTst.getToken().getSignerCertificate(certificateManager);
						String certInfo;
						if (cert != null)
							certInfo = cert.getIssuerDN().getName();
						else
							certInfo = StringTable.get(15428);
	
						Date generationTime = escTst.getToken().getTokenInfo().getGenTime();
	
						throw new PolicyBaseVerificationException(StringTable.get(106964) + certInfo + StringTable.get(4899) + generationTime, e);
					}
					tokenParams.setSignerCertificateTrusted(true);
	
					TokenMainValidator tstTokenValidator = new TokenMainValidator();
					// Passing the signing time makes before throw when the ESC token predates the
					// signature.
					tokenAux = before(escTst, policy, commitmentID, tokenParams, tstTokenValidator, verificationResult.getSigningTime());
	
					if (!tokenAux)
						verificationResult.addFailure(new TimestampVerificationException(escTst.getToken(), StringTable.get(106999)));
				}
			}
	
			List docTsts = unsignedAttributes.getAttributes(ETSIDocTimeStampAttribute.OID);
			if (docTsts != null && docTsts.size() > 0) {
				for (int k = 0; k < docTsts.size(); k++) {
					ETSIDocTimeStampAttribute docTst = (ETSIDocTimeStampAttribute) docTsts.get(k);
					TokenValidatorParams tokenParams = new TokenValidatorParams();
					try {
						byte[] data = checkOCSPStatus(signerInformation);
						tokenParams.setSource(new ByteArrayInputStream(data));
					} catch (PolicyBaseSigningException e) {
						X509Certificate cert = docTst.getToken().getSignerCertificate();
						String certInfo;
						if (cert != null)
							certInfo = cert.getIssuerDN().getName();
						else
							certInfo = StringTable.get(15428);
	
						Date generationTime = docTst.getToken().getTokenInfo().getGenTime();
	
						throw new PolicyBaseVerificationException(StringTable.get(107022) + certInfo + StringTable.get(4899) + generationTime, e);
					}
					tokenParams.setSignerCertificateTrusted(true);
	
					TokenMainValidator tstTokenValidator = new TokenMainValidator();
					tokenAux = before(docTst, policy, commitmentID, tokenParams, tstTokenValidator, verificationResult.getSigningTime());
	
					if (!tokenAux)
						verificationResult.addFailure(new TimestampVerificationException(docTst.getToken(), StringTable.get(107060)));
				}
			}
	
			List archiveTsts = unsignedAttributes.getAttributes(ETSIArchiveTimeStampTokenV2Attribute.OID);
			if (archiveTsts != null && archiveTsts.size() > 0) {
				for (int k = 0; k < archiveTsts.size(); k++) {
					byte[] digest = null;
					ETSIArchiveTimeStampTokenV2Attribute archiveTst = (ETSIArchiveTimeStampTokenV2Attribute) archiveTsts.get(k);
					// The token's own generation time and hash algorithm drive the digest, so
					// archive timestamps generated later are left out of what this token is
					// checked against.
					Date gTime = archiveTst.getToken().getTokenInfo().getGenTime();
					String digestAlg = archiveTst.getToken().getTokenInfo().getMessageImprint().getHashAlgorithm();
	
					TokenValidatorParams tokenParams = new TokenValidatorParams();
					try {
						digest = checkSignerAlgorithmCompliance(signedMessage, detachedContent, signerInformation, digestAlg, gTime);
						tokenParams.setHashedMessage(digest);
					} catch (PolicyBaseSigningException e) {
						X509Certificate cert = archiveTst.getToken().getSignerCertificate();
						String certInfo;
						if (cert != null)
							certInfo = cert.getIssuerDN().getName();
						else
							certInfo = StringTable.get(15428);
	
						throw new PolicyBaseVerificationException(StringTable.get(107086) + certInfo + StringTable.get(4899) + gTime, e);
					}
					tokenParams.setSignerCertificateTrusted(true);
	
					TokenMainValidator tstTokenValidator = new TokenMainValidator();
					tokenAux = before(archiveTst, policy, commitmentID, tokenParams, tstTokenValidator, verificationResult.getSigningTime());
	
					if (!tokenAux)
						verificationResult.addFailure(new TimestampVerificationException(archiveTst.getToken(), StringTable.get(107124)));
				}
			}
		}
		
		AttributeList signedAttributes = signerInformation.getSignedAttributes();
		if(signedAttributes!=null)
		{
			List signedTst = signedAttributes.getAttributes(ContentTimeStampResult.OID);
	
			if (signedTst != null && signedTst.size() > 0) {
				for (int k = 0; k < signedTst.size(); k++) {
					ContentTimeStampResult signedTStAtribute = (ContentTimeStampResult) signedTst.get(k);
					TokenValidatorParams tokenParams = new TokenValidatorParams();
					InputStream is = null;
					// A local variable that shadows the field. The field, read through
					// getTempFile, is only the directory where this file is created.
					File tempFile = null;
					try {
						ListByteSource byteSource;
						try {
							ArrayList pdfList = new ArrayList();
	
							SignedData s = (SignedData) signedMessage.getASN1Content(new CMSProviderConfiguration());
							pdfList.add(s.getEncapContentInfo().getEContent().getByteSourceContent());
	
							if (signedMessage.isDetachedSignature())
								pdfList.add(detachedContent);
	
							byteSource = new ListByteSource(pdfList);
						} catch (Exception e2) {
							throw new PolicyBaseSigningException(StringTable.get(82406), e2);
						}
	
						try {
							// A failure to create the file is swallowed on purpose, and the
							// content is then buffered in memory instead.
							if (getTempFile() != null)
								tempFile = File.createTempFile(StringTable.get(107150), StringTable.get(107154), getTempFile());
							else
								tempFile = File.createTempFile(StringTable.get(107150), StringTable.get(107154));
						} catch (IOException e) {
						}
	
						// the signed content is buffered in a temporary file when one could be created, else in memory
						try {
							if (tempFile != null) {
								FileOutputStream fos = new FileOutputStream(tempFile);
								try {
	
								ByteSourceStream bss = byteSource.getReadStream();
								int r = 0;
								byte[] arr = new byte[2048];
								while ((r = bss.readBytes(arr)) > 0)
									fos.write(arr, 0, r);
	
								bss.close();
								} finally {
									fos.close();
								}
	
								is = new FileInputStream(tempFile);
							} else {
								// Sized to the full content, so a large signed document needs that
								// much heap when no temporary file could be created.
								ByteArrayOutputStream bos = new ByteArrayOutputStream(byteSource.getSize());
	
								ByteSourceStream bss = byteSource.getReadStream();
								int r = 0;
								byte[] arr = new byte[2048];
								while ((r = bss.readBytes(arr)) > 0)
									bos.write(arr, 0, r);
	
								bss.close();
								bos.close();
	
								is = new ByteArrayInputStream(bos.toByteArray());
							}
						} catch (Exception e) {
							throw new PolicyBaseSigningException(StringTable.get(107157), e);
						}
						tokenParams.setSource(is);
					} catch (PolicyBaseSigningException e) {
						// Removes the partially written file before the exception is rethrown,
						// because the finally block below is not reached on this path.
						if (tempFile != null)
							tempFile.delete();
						X509Certificate cert = signedTStAtribute.getToken().getSignerCertificate();
						String certInfo;
						if (cert != null)
							certInfo = cert.getIssuerDN().getName();
						else
							certInfo = StringTable.get(15428);
	
						Date generationTime = signedTStAtribute.getToken().getTokenInfo().getGenTime();
	
						throw new PolicyBaseVerificationException(StringTable.get(107209) + certInfo + StringTable.get(4899) + generationTime, e);
					}
					tokenParams.setSignerCertificateTrusted(true);
	
					TokenMainValidator tstTokenValidator = new TokenMainValidator();
					try {
						// A content timestamp is checked without a signing time, because it may
						// legitimately be generated before the signature.
						tokenAux = before(signedTStAtribute, policy, commitmentID, tokenParams, tstTokenValidator, null);
					} finally {
						// The stream is closed before the file is deleted, and both happen whether
						// or not validation succeeded.
						try {
							if (is != null)
								is.close();
						} catch (IOException e) {
						}
						if (tempFile != null)
							tempFile.delete();
					}
	
					if (!tokenAux)
						verificationResult.addFailure(new TimestampVerificationException(signedTStAtribute.getToken(), StringTable.get(107248)));
				}
			}
		}
	}

	/**
	 * Collects the revocation data for the signer and its CAs and then checks it. If a
	 * complete-revocation-refs attribute exists, there must be exactly one, and its references are
	 * matched either against a complete-revocation-values attribute or against the DSS CRLs and
	 * the CRL and OCSP repositories. Without refs, values are refused, and revocation data is
	 * gathered from the DSS or CMS CRLs and from online OCSP queries. Finally checkRevocationInfos
	 * validates what was gathered.
	 */
	private void checkRevocationAttributes(CMSSignedMessage signedMessage, DssDictionary lastDSS,
			CMSSignerInformation signerInformation, IcpBrasilPadesSignaturePolicy policy, String commitmentID,
			PolicyBasedPadesVerificationResult verificationResult) throws NotInComplianceWithSignaturePolicyException,
			PolicyBaseVerificationException, X509Exception {

		IRevocationRules revocationRules = selectRevocationRules(
						policy, commitmentID, true);
		ETSISignerAndVerifierRules signerAndVerifierRules = signerAndVerifierRules(
				policy, commitmentID);
		List signerMandatedUnsignedAttributes = signerAndVerifierRules
				.getSignerMandatedUnsignedAttr();
		AttributeList unsignedAttributes = signerInformation
				.getUnsignedAttributes();
		if (unsignedAttributes != null
				&& unsignedAttributes
						.getAttribute(ETSICompleteRevocationRefsAttribute.OID) != null) {
			List completeRefsList = unsignedAttributes
					.getAttributes(ETSICompleteRevocationRefsAttribute.OID);
			if (completeRefsList.size() != 1)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108700));

			ETSICompleteRevocationRefsAttribute completeRefsAttribute = (ETSICompleteRevocationRefsAttribute) completeRefsList
					.get(0);
			ETSICrlOcspRef[] crlOcspRefList = completeRefsAttribute
					.getCrlOcspRefList();

			ETSICertRevReq certRevReq = revocationRules.getRevocationRules();
			// The first reference always belongs to the signer certificate and must meet the
			// signer-level requirement of the policy.
			if (!certRevReq.checkSignerRequirements(crlOcspRefList[0]))
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108803));

			// A CA reference fails the loop only when it misses the CA requirement, is not the
			// last reference and is not empty. The last reference and empty ones are therefore
			// tolerated.
			for (int i = 1; i < crlOcspRefList.length; i++)
				if (!certRevReq.checkCARequirements(crlOcspRefList[i]) && i != crlOcspRefList.length - 1
						&& !crlOcspRefList[i].isEmpty())
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108897) + (i) + StringTable.get(108959));

			int chainLengh = verificationResult.getCaChain().length;
			// Drops a trailing reference that the chain does not need. This happens when it is
			// empty, or when the chain ends in a self-signed certificate and the reference repeats
			// the one before it. For example, with chain [intermediate, self-signed root] and
			// three references whose last two are equal, the list shrinks to two, one per
			// certificate that checkRevocationInfos examines.
			if (crlOcspRefList.length > chainLengh && chainLengh >= 1) {
				int aa = crlOcspRefList.length;
				boolean dateAux = (crlOcspRefList[crlOcspRefList.length - 1].isEmpty());

				if (dateAux
						|| (verificationResult.getCaChain()[chainLengh - 1].isSelfSign()
								&& crlOcspRefList[aa - 1].equals(crlOcspRefList[aa - 2]) )  ) {
					ETSICrlOcspRef[] temp = new ETSICrlOcspRef[aa - 1];
					System.arraycopy(crlOcspRefList, 0, temp, 0, aa - 1);
					crlOcspRefList = temp;
				}
			}

			ArrayList crlOcspLists = new ArrayList(crlOcspRefList.length);

			if (unsignedAttributes.getAttribute(ETSICompleteRevocationValuesAttribute.OID) == null) {
				// Missing values are allowed only when the signer is not required to include them,
				// or when the verifier must add them itself.
				if (signerMandatedUnsignedAttributes.contains(ETSICompleteRevocationValuesAttribute.OID)
						&& !signerAndVerifierRules.getVerifierMandatedUnsignedAttr().contains(
								ETSICompleteRevocationValuesAttribute.OID))
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109001) );

				CertificateRevocationSet lastCrlSet = buildCrlSet(lastDSS);
				for (int i = 0; i < crlOcspRefList.length; i++) {
					RevocationInformations ri = new RevocationInformations();
					ETSICRLListID crlListID = crlOcspRefList[i].getCRLListID();

					if (crlListID != null) {
						ETSICrlValidatedID[] listCrlValidatedID = crlListID.getCrlValidatedIDList();
						for (int k = 0; k < listCrlValidatedID.length; k++) {
							// The DSS CRLs are searched first, and the CRL repository is asked
							// only when no DSS CRL matches the identifier. A missing or
							// mismatching CRL stops verification with an exception.
							Iterator iterator = lastCrlSet.iterator();
							boolean foundFlag = false;
							while (iterator.hasNext()) {
								X509CRLImpl crl43 = (X509CRLImpl) iterator.next();
								if (listCrlValidatedID[k].identify(crl43)) {
									foundFlag = true;
									ri.addCrl(crl43);
									break;
								}
							}
							if (!foundFlag) {
								X509CRLImpl crl = null;
								try {
									crl = crlRepository.getReferencedCRL(listCrlValidatedID[k]);
								} catch (ReferencedCRLRepositoryException e) {
									throw new PolicyBaseVerificationException(e);
								}

								if (crl == null)
									throw new PolicyBaseVerificationException(StringTable.get(109072) + i + StringTable.get(109120));

								if (listCrlValidatedID[k].identify(crl))
									ri.addCrl(crl);
								else
									throw new PolicyBaseVerificationException(StringTable.get(109136) + i + StringTable.get(33));
							}
						}
					}

					// Referenced OCSP responses come only from the repository, and each must match
					// its identifier exactly.
					if (crlOcspRefList[i].getOcspIds() != null && crlOcspRefList[i].getOcspIds().size() > 0) {
						ETSIOCSPResponseID[] ids = crlOcspRefList[i].getOcspIds().getOCSPResponseIDList();
						for (int k = 0; k < ids.length; k++) {
							BasicOCSPResponse basicOCSPResponse = null;
							try {
								basicOCSPResponse = ocspRepository.getReferencedOCSPResponse(ids[k]);
							} catch (ReferencedOCSPRepositoryException e) {
								throw new PolicyBaseVerificationException(e);
							}
							if (basicOCSPResponse == null)
								throw new PolicyBaseVerificationException(StringTable.get(109198) + i + StringTable.get(109120));

							if (ids[k].identify(basicOCSPResponse)) {
								ri.addOcsp(basicOCSPResponse);
							} else
								throw new PolicyBaseVerificationException(StringTable.get(109255) + i + StringTable.get(33));
						}
					}

					crlOcspLists.add(ri);
				}
			} else {
				List completeRevAttributes = unsignedAttributes.getAttributes(ETSICompleteRevocationValuesAttribute.OID);

				if (completeRevAttributes.size() != 1) {
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109326));
				}
				ETSICompleteRevocationValuesAttribute completeRevocationValuesAttribute = (ETSICompleteRevocationValuesAttribute) completeRevAttributes
						.get(0);
				for (int i = 0; i < crlOcspRefList.length; i++) {

					RevocationInformations ri = new RevocationInformations();

					// containsAllReferences fills ri with the matching values. A reference left
					// uncovered makes the signature non-compliant.
					if (!completeRevocationValuesAttribute.containsAllReferences(crlOcspRefList[i], ri)) {
						throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109431) + i + StringTable.get(109472));
					}
					crlOcspLists.add(ri);
				}
			}
			verificationResult.setRevocationInfos(crlOcspLists);
		} else {
			if (signerMandatedUnsignedAttributes.contains(ETSICompleteRevocationRefsAttribute.OID)
					&& !signerAndVerifierRules.getVerifierMandatedUnsignedAttr().contains(
							ETSICompleteRevocationRefsAttribute.OID))
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108534));
			if (unsignedAttributes != null
					&& unsignedAttributes.getAttribute(ETSICompleteRevocationValuesAttribute.OID) != null)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108603));

			try {
				X509CertificateImpl cert4root  = verificationResult.getSignerCert();
				X509CertificateImpl[] caChain = verificationResult.getCaChain();
				Date signingTime = verificationResult.getSigningTime();
				CertificateRevocationSet tempCrlSet;
				
				
				// Online gathering uses the DSS CRLs for DSS-based policies and the CRLs carried
				// in the CMS message otherwise.
				if (policy.hasDSS())
					tempCrlSet = buildCrlSet(lastDSS);
				else
					tempCrlSet = signedMessage.getCRLs();
				
				// The last argument is true once the signer certificate has expired by the current
				// clock. That permits addCrlEvidence to ask the CRL repository for historical
				// CRLs.
				verificationResult.setRevocationInfos(buildRevocationInfos(cert4root, caChain, signingTime,
						tempCrlSet, revocationRules, selectTrustCondition(policy, commitmentID, true), verificationResult.getSignerCert().getNotAfter().before(new Date())));
			} catch (RevocationValidationException e) {
				// A revocation validation failure is recorded, and the method returns early, so
				// checkRevocationInfos never runs on incomplete data.
				verificationResult.addFailure(new SignerRevocationException(e.getBadCRL(), e.getMessage()));
				return;
			}
		}

		ArrayList revocationInfos = verificationResult.getRevocationInfos();
		if (revocationInfos == null)
			return;


		checkRevocationInfos(verificationResult, revocationInfos);
	}

	/**
	 * Validates each revocation info against its certificate. Index 0 belongs to the signer, index
	 * i > 0 to caChain[i-1], and caChain[i] acts as the issuer, so the list may be at most as long
	 * as the CA chain. CRLs must come from an issuer allowed to sign CRLs and verify under its
	 * key, and an entry revoking the certificate at or before the signing time is a failure. OCSP
	 * responses need a responder certificate that is valid, authorised and verifies the response.
	 */
	private void checkRevocationInfos(PolicyBasedPadesVerificationResult verificationResult, ArrayList revocationInfo) throws PolicyBaseVerificationException {
		
		
		X509CertificateImpl cert4root = verificationResult.getSignerCert();
		X509CertificateImpl[] caChain = verificationResult.getCaChain();
		for (int i = 0; i < revocationInfo.size(); i++) {

			RevocationInformations ri = (RevocationInformations) revocationInfo.get(i);
			X509CertificateImpl cert;
			if (i == 0)
				cert = cert4root;
			else
				cert = caChain[i - 1];

			// A fresh reason mask per certificate tracks which reasons the CRLs cover.
			if (ri.getCrls().size() > 0) {
				X509ReasonFlags allFlags = new X509ReasonFlags();
				for (int j = 0; j < ri.getCrls().size(); j++) {
					X509CRLImpl crl = (X509CRLImpl) ri.getCrls().get(j);

					X509KeyUsageExtension keyUsage = (X509KeyUsageExtension) caChain[i].getExtensions().getExtension(X509KeyUsageExtension.OID);
					if (keyUsage != null)
						if (!keyUsage.isCrlSign())
							verificationResult.addFailure(new SignerRevocationException(crl, StringTable.get(107513)));

					try {
						crl.verify(caChain[i].getPublicKey(), StringTable.get(-28461));
					} catch (Exception e) {
						SignerRevocationException e2 = new SignerRevocationException(crl, StringTable.get(107545));
						e2.initCause(e);
						verificationResult.addFailure(e2);
					}

					X509ReasonFlags reason = null;
					// For infos taken from attributes, a CRL whose reasons do not match, or add
					// nothing new, is skipped, and all reasons must be covered at the end. Infos
					// built online are already filtered this way by addCrlEvidence.
					if (ri.isInfosFromAttributes()) {
						reason = matchCrl(crl, cert4root, caChain[i], verificationResult.getSigningTime());
						if (reason == null || !allFlags.setReasons(reason))
							continue;
					}

					// Only a revocation dated strictly after the signing time is accepted. A
					// certificate revoked at the signing instant fails.
					X509CRLEntry crlEntry = crl.getRevokedCertificate(cert.getSerialNumber());
					if (crlEntry != null)
						if (!crlEntry.getRevocationDate().after(verificationResult.getSigningTime()))
							verificationResult.addFailure(new SignerCertException(cert, StringTable.get(107570)));
				}
				if (ri.isInfosFromAttributes())
					if (!allFlags.isAllSet())
						verificationResult.addFailure(new SignerCertException(cert, StringTable.get(107622)));
			}

			List ocspList = ri.getOcsps();
			if (ocspList.size() > 0) {
				for (int j = 0; j < ocspList.size(); j++) {
					BasicOCSPResponse ocspResponse = (BasicOCSPResponse) ocspList.get(j);

					// Only the first single response in the OCSP reply is read. The non-zero
					// status check and the expiry check apply only to infos from attributes.
					int certStatus = ((CertificateStatusResponse) ocspResponse.getResponses().get(0)).getCertStatus();
					if (ri.isInfosFromAttributes())
						if (certStatus != 0) {

							verificationResult.addFailure(new SignerRevocationException(ocspResponse, StringTable.get(107665)));
							continue;
						} else if (ocspResponse.getProducedAt().after(cert.getNotAfter())) {
							verificationResult.addFailure(new SignerRevocationException(ocspResponse, StringTable.get(107740)));
							continue;
						}

					X509Certificate[] auxSignerCerts = null;
					try {
						auxSignerCerts = ocspResponse.getSignerCerts();
					} catch (X509Exception e2) {
						SignerRevocationException e3 = new SignerRevocationException(ocspResponse, StringTable.get(107892));
						e3.initCause(e2);
						verificationResult.addFailure(e3);
						continue;
					}
					// The responder certificate is looked for first among the certificates carried
					// in the response, then in the certificate manager's OCSP domain.
					X509CertificateImpl ocspCert = resolveResponderCertificate(auxSignerCerts, ocspResponse
							.getResponderID());
					if (ocspCert == null)
						verificationResult.addFailure(new SignerCertException(cert, StringTable.get(107960)));
					else {
						try {
							ocspCert.checkValidity(ocspResponse.getProducedAt());
						} catch (CertificateExpiredException e) {
							verificationResult.addFailure(new CertificateValidationException(ocspCert, StringTable.get(108044)));
							continue;
						} catch (CertificateNotYetValidException e) {
							verificationResult.addFailure(new CertificateValidationException(ocspCert, StringTable.get(108122)));
							continue;
						}
						// The responder is authorised when it is the issuer itself, or when it
						// carries the OCSP-signing extended key usage and its own signature
						// verifies under the issuer's key.
						boolean assinFlag = false;
						if (ocspCert.equals(caChain[i])) {
							assinFlag = true;
						} else {

							X509ExtendedKeyUsageExtension exKeyUsage = (X509ExtendedKeyUsageExtension) ocspCert.getExtensions().getExtension(X509ExtendedKeyUsageExtension.OID);
							if (exKeyUsage != null && exKeyUsage.hasUsage(X509ExtendedKeyUsageExtension.OCSP_SIGNING)) {
								try {
									ocspCert.verify(caChain[i].getPublicKey());
									assinFlag = true;
								} catch (Exception e) {
								}
							}
						}
						if (!assinFlag) {
							verificationResult.addFailure(new SignerCertException(cert, StringTable.get(108206)));
							continue;
						} else {
							OCSPNoCheckExtension noCheckExtension = (OCSPNoCheckExtension) ocspCert.getExtensions().getExtension(OCSPNoCheckExtension.OID);
							if (noCheckExtension == null) {

							}

							boolean b = false;
							try {
								b = ocspResponse.verify(ocspCert);
							} catch (Exception e) {

							}
							if (!b) {
								verificationResult.addFailure(new SignerCertException(cert, StringTable.get(108333)));
							} else {
								// Status 1 with a revocation time before the signing time means
								// the certificate was already revoked when it signed.
								if (certStatus == 1
										&& ((CertificateStatusResponse) ocspResponse.getResponses().get(0))
												.getRevokeInfo().getRevocationTime().before(
														verificationResult.getSigningTime()))
									verificationResult.addFailure(new SignerCertException(cert, StringTable.get(107570)));
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Returns the first certificate in the OCSP domain store that the responder id identifies, or
	 * null when none matches or the store is empty.
	 */
	private X509CertificateImpl findOcspDomainCertificate(ResponderIdentifier ocspResponderId) throws CertificateManagerException {
		X509CertificateImpl found = null;
		X509CertificateImpl[] initialDomainCerts = certificateManager.getCertificates(CertificateManager.OCSP_DOMAIN);
		if (initialDomainCerts != null && initialDomainCerts.length > 0) 
		{
			for (int i = 0; i < initialDomainCerts.length; i++) 
			{
				if (ocspResponderId.identifyThisCert(initialDomainCerts[i])) 
				{
					found = initialDomainCerts[i];
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Embedded certificates take precedence, the first match wins, and store errors become
	 * verification exceptions.
	 */
	private X509CertificateImpl resolveResponderCertificate(X509Certificate[] auxSignerCerts, ResponderIdentifier ocspResponderId) throws PolicyBaseVerificationException {
		X509CertificateImpl ocspCert = null;
		if (auxSignerCerts != null && auxSignerCerts.length > 0) 
		{
			for (int i = 0; i < auxSignerCerts.length; i++) 
			{
				X509CertificateImpl cert32 = CertificateChains.convert2X509CertificateImpl(auxSignerCerts[i]);
				if (ocspResponderId.identifyThisCert(cert32)) 
				{
					ocspCert = cert32;
					break;
				}
			}
		}
		if (ocspCert == null) 
		{
			try {
				ocspCert = findOcspDomainCertificate(ocspResponderId);
			} catch (CertificateManagerException e1) {
				throw new PolicyBaseVerificationException(e1);
			}
		}
		return ocspCert;
	}

	/**
	 * Builds one revocation info per certificate below the top of the chain. The end certificate
	 * is paired with its immediate CA under the end-certificate requirement, and each CA with the
	 * next one under the CA requirement. For example, chain [I, R] yields (signer, I) and (I, R),
	 * and R itself gets no entry. An empty list comes back when no issuer can be found or the
	 * policy has no revocation rules.
	 */
	private ArrayList buildRevocationInfos(X509CertificateImpl cert4root, X509CertificateImpl[] caChain, Date time,
			CertificateRevocationSet crlSet, IRevocationRules revocationRules, ITrustCondition bc, boolean bypassTrustPoint) throws RevocationValidationException, PolicyBaseVerificationException
	{
		ArrayList ris = new ArrayList(5);
		X509CertificateImpl immediateCA;
		if (caChain != null && caChain.length > 0)
			immediateCA = caChain[0];
		else {
			immediateCA = bc.getTrustConditionRules().getIssuer(cert4root);
			if (immediateCA == null)
				return ris;
		}

		if (revocationRules.getRevocationRules() == null)
			return ris;

		RevocationInformations firstTimeRI = buildRevocationInfo(cert4root, immediateCA, time, crlSet, revocationRules
				.getRevocationRules().getEndCertRevReq(), bypassTrustPoint);

		ris.add(firstTimeRI);

		if (caChain != null && caChain.length > 0) {
			for (int i = 0; i < caChain.length - 1; i++) {
				ris.add(buildRevocationInfo(caChain[i], caChain[i + 1], time, crlSet, revocationRules
						.getRevocationRules().getCaCerts(), bypassTrustPoint));

			}
		}
		return ris;
	}

	
	
	/**
	 * Chooses the evidence by requirement. A CRL requirement gathers CRLs, an OCSP requirement
	 * demands OCSP, and BOTH does both. EITHER tries OCSP without demanding it and falls back to
	 * CRLs only if no response was kept. Any other value produces an empty info.
	 */
	private RevocationInformations buildRevocationInfo(X509CertificateImpl certOfSpecificDepth, X509CertificateImpl issuerCert, Date time, CertificateRevocationSet crlSet, int revokeRequirement, boolean bypassTrustPoint)
			throws RevocationValidationException, PolicyBaseVerificationException
	{
		RevocationInformations ri = new RevocationInformations(false);
		if (revokeRequirement == ETSICertRevReq.CLR_CHECK || revokeRequirement == ETSICertRevReq.BOTH_CHECK)
			addCrlEvidence(certOfSpecificDepth, issuerCert, time, crlSet, bypassTrustPoint, ri);

		if (revokeRequirement == ETSICertRevReq.OCSP_CHECK || revokeRequirement == ETSICertRevReq.BOTH_CHECK)
			addOcspResponses(certOfSpecificDepth, issuerCert, time, bypassTrustPoint, ri, true);
		else if (revokeRequirement == ETSICertRevReq.EITHER_CHECK) {
			addOcspResponses(certOfSpecificDepth, issuerCert, time, bypassTrustPoint, ri, false);
			if (ri.getOcsps().size() == 0)
				addCrlEvidence(certOfSpecificDepth, issuerCert, time, crlSet, bypassTrustPoint, ri);
		}

		return ri;
	}

	/**
	 * Queries the responder live for the certificate. A response with good status produced after
	 * the certificate expired is dropped unless it carries an archive cutoff extension, because a
	 * later good status says nothing once the CA may have stopped tracking that certificate. When
	 * OCSP is mandatory, any failure becomes a RevocationValidationException, and otherwise it is
	 * ignored.
	 */
	private void addOcspResponses(X509CertificateImpl certOfSpecificDepth, X509CertificateImpl issuerCert, Date time, boolean bypassTrustPoint, RevocationInformations ri, boolean mandatory)
			throws RevocationValidationException {
		if (bypassOcspIfPossible )
			return;
		
		try {

			OCSPClient ocspClient = new OCSPClient();
			ocspClient.setCertIdHash(ocspRequestHash);
			ocspClient.checkOCSPStatus(certOfSpecificDepth, issuerCert);
			BasicOCSPResponse response = (BasicOCSPResponse) ocspClient.getResponse().getResponse();
			if (response.getProducedAt().after(certOfSpecificDepth.getNotAfter())) {

				CertificateStatusResponse certStatus = (CertificateStatusResponse) response.getResponses().get(0);

				// a good status produced after expiry counts only with an archive cutoff extension
				if (certStatus.getCertStatus() == CertificateStatusResponse.STATUS_GOOD
						&& (certStatus.getSglExtns() == null
						|| !certStatus.getSglExtns().hasExtension(
								OCSPConstants.ID_PKIX_OCSP_ARCHIVE_CUTOFF.toString())))
					return;
			}

			ri.addOcsp(response);
		} catch (Exception e) {
			if (mandatory)
				throw new RevocationValidationException((BasicOCSPResponse) null, StringTable.get(108431));
		}
	}

	/**
	 * Looks for CRLs that together cover every reason flag, trying three sources in order. It
	 * starts with the supplied set, filtered by issuer name. Next comes the CRL repository, only
	 * when bypassTrustPoint is set. Last is the CRL manager, only while the issuer certificate has
	 * not expired, and reduced to one CRL by checkTsaCertAlgorithmCompliance. Each source starts
	 * again from empty flags, and CRLs are added to ri only when coverage is complete.
	 */
	private void addCrlEvidence(X509CertificateImpl certOfSpecificDepth, X509CertificateImpl issuerCert, Date time,	CertificateRevocationSet crlSet, boolean bypassTrustPoint, RevocationInformations ri)	throws RevocationValidationException, PolicyBaseVerificationException {
		List listOfMatchedCrls = new ArrayList(5);
		
		List listOfEvidenceCrls = crlSet.getCRLs(certOfSpecificDepth.getIssuer());
		X509ReasonFlags allFlags = new X509ReasonFlags();
		for (int i = 0; i < listOfEvidenceCrls.size(); i++) 
		{
			X509CRLImpl crl = CertificateChains.convert2CrlImpl((X509CRL)listOfEvidenceCrls.get(i));
			X509ReasonFlags aux = matchCrl(crl, certOfSpecificDepth, issuerCert, time);
			if (aux != null)
				if (allFlags.setReasons(aux))
					listOfMatchedCrls.add(crl);
		}

		if (!allFlags.isAllSet()) {
			listOfMatchedCrls.clear();

			if (bypassTrustPoint) 
			{
				X509CRLImpl[] crlsImpls = null;
				try 
				{
					if (this.crlRepository != null)
						crlsImpls = crlRepository.getCrlsForCert(certOfSpecificDepth, time);
				} catch (ReferencedCRLRepositoryException e) 
				{
					throw new PolicyBaseVerificationException(e);
				}

				allFlags = new X509ReasonFlags();
				if (crlsImpls != null)
					for (int i = 0; i < crlsImpls.length; i++) 
					{
						X509ReasonFlags aux = matchCrl(crlsImpls[i], certOfSpecificDepth, issuerCert, time);
						if (aux != null) {
							if (allFlags.setReasons(aux))
								listOfMatchedCrls.add(crlsImpls[i]);
						}
					}
			}
		}

		if (!allFlags.isAllSet()) 
		{
			listOfMatchedCrls.clear();
			if(issuerCert.getNotAfter().after(new Date()))
			{
			
			CRLCacheInfo[] crlPointsFromCache = crlManager.getCRL(certOfSpecificDepth, issuerCert);
			if (crlPointsFromCache != null && crlPointsFromCache.length > 0) 
			{
				List crls = new ArrayList();
				
				for (int i = 0; i < crlPointsFromCache.length; i++) 
				{
					X509CRLImpl crlFrompoint = (crlPointsFromCache[i].getCRLPointInfo()).getCrl();
	
					if(crlFrompoint != null)
					{
						crls.add(crlFrompoint);
					}
				}
				allFlags = new X509ReasonFlags();
				
				// The candidates are narrowed to the single CRL with the lowest CRL number that is
				// still fresh at the given time.
				crls = this.checkTsaCertAlgorithmCompliance(time, crls, certOfSpecificDepth);
				
				if (crls != null)
				{
					X509CRLImpl[] crlsImpls = new X509CRLImpl[crls.size()];
					crls.toArray(crlsImpls);
					
					for (int i = 0; i < crlsImpls.length; i++) 
					{
						X509ReasonFlags aux = matchCrl(crlsImpls[i], certOfSpecificDepth, issuerCert, time);
						if (aux != null) 
						{
							if (allFlags.setReasons(aux))
								listOfMatchedCrls.add(crlsImpls[i]);
						}
					}
				}
			}
			}
		}


		if (allFlags.isAllSet())
			for (Iterator iter = listOfMatchedCrls.iterator(); iter.hasNext();) 
			{
				X509CRLImpl element = (X509CRLImpl) iter.next();
				ri.addCrl(element);
			}
	}

	/**
	 * Returns the reasons a CRL covers for the certificate, or null when it cannot be used. It
	 * must not be issued after the certificate expired, must not be stale at the given time, and
	 * must be issued by issuerCert and verify under its key. With an issuing distribution point,
	 * its full name must meet a distribution point of the certificate, and its scope must fit the
	 * certificate. Without one, the reasons come from the certificate's distribution points.
	 */
	private X509ReasonFlags matchCrl(X509CRLImpl x509CrlImpl, X509CertificateImpl certOfSpecificDepth, X509CertificateImpl issuerCert,
			Date time) {
		X509ReasonFlags reason = null;
		if (x509CrlImpl.getThisUpdate().after(certOfSpecificDepth.getNotAfter()))
			return null;

		if (x509CrlImpl.getNextUpdate() != null)
			if (x509CrlImpl.getNextUpdate().before(time))
				return null;

		if (x509CrlImpl.getIssuerDN().equals(issuerCert.getSubject())) {

			try {
				x509CrlImpl.verify(issuerCert.getPublicKey());
				X509IssuingDistributionPointExtension issuingDistributionPointExtension = (X509IssuingDistributionPointExtension) x509CrlImpl
						.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);
				X509CRLDistributionPointsExtension crlDistributionPointsExtension = (X509CRLDistributionPointsExtension) certOfSpecificDepth
						.getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);

				if (issuingDistributionPointExtension != null) {
					X509GeneralNameList list = issuingDistributionPointExtension.getFullDistributionPointName();
					boolean flagTmp = true;
					// With an issuing distribution point that has no full name, or a certificate
					// without a distribution points extension, no reasons are ever computed, so
					// the result stays null.
					if (list != null) {
						if (crlDistributionPointsExtension != null) {
							X509DistributionPoint[] crlPKIDistributionPoints = crlDistributionPointsExtension.getDistributionPoints();
							flagTmp = false;
							int i;
							for (i = 0; i < crlPKIDistributionPoints.length; i++) {
								if (crlPKIDistributionPoints[i].hasFullName()) {
									if (crlPKIDistributionPoints[i].getFullName().intersectionWith(list).size() > 0)
									{
										flagTmp = true;
										break;
									}
								} else if (crlPKIDistributionPoints[i].getCrlIssuer().intersectionWith(list).size() > 0)
								{
									flagTmp = true;
									break;
								}
							}
							// Here i indexes the distribution point that matched, because the loop
							// breaks on the first intersection.
							if (flagTmp)
							{
								reason = combineReasons(issuingDistributionPointExtension.getReasonFlags(), crlPKIDistributionPoints[i].getReason());
							}
						}
					}

					// getBasicConstraints returns -1 for a certificate that is not a CA. So a
					// user-only CRL rejects CA certificates, and a CA-only CRL rejects end
					// certificates.
					if (flagTmp)
						if (issuingDistributionPointExtension.getOnlyContainsUserCerts())
							if (certOfSpecificDepth.getBasicConstraints() >= 0)
								flagTmp = false;

					if (flagTmp)
						if (issuingDistributionPointExtension.getOnlyContainsCACerts())
							if (certOfSpecificDepth.getBasicConstraints() < 0)
								flagTmp = false;
					if (issuingDistributionPointExtension.getOnlyContainsAttributeCerts())
						flagTmp = false;
					if (!flagTmp)
						reason = null;
				} else {

					// A distribution points extension with no points gives the full 0xFF mask.
					// Otherwise the reasons are the union over the points, and a point without
					// reasons gives the full mask at once.
					if (crlDistributionPointsExtension != null && crlDistributionPointsExtension.getDistributionPoints().length <= 0)
					{
						
						reason = new X509ReasonFlags();
						reason.setReasons(0xFF);
					} else
					{
						X509DistributionPoint[] pkiDistributionPoints = crlDistributionPointsExtension.getDistributionPoints();
						reason = new X509ReasonFlags();
						for (int i = 0; i < pkiDistributionPoints.length; i++) {
							if (pkiDistributionPoints[i].getReason() == null) {
								reason.setReasons(0xFF);
								return reason;
							}
							reason.setReasons((pkiDistributionPoints[i]).getReason());
						}
					}
				}
			} catch (Exception e) {
			}
		} 
		return reason;
	}

	/**
	 * Intersects the two masks when both exist, otherwise uses whichever one exists, and uses 0xFF
	 * when neither does. For example, an IDP listing two reasons and a CDP listing one of them
	 * gives that one reason.
	 */
	private X509ReasonFlags combineReasons(X509ReasonFlags idpReasons, X509ReasonFlags cdpReasons) {
		X509ReasonFlags combinedReasons = new X509ReasonFlags();
		if (idpReasons != null) {
			if (cdpReasons != null)
				combinedReasons.setReasons(idpReasons.intersectionWith(cdpReasons));
			else
				combinedReasons.setReasons(idpReasons);
		} else if (cdpReasons != null)
			combinedReasons.setReasons(cdpReasons);
		else
			combinedReasons.setReasons(0xFF);
		return combinedReasons;
	}

	/**
	 * Checks the signer's algorithms and the trust of the chain. It does nothing without a signer
	 * certificate. The minimum key size comes from the policy's algorithm constraints. The chain
	 * checked is the signer followed by the CA chain. An invalid chain makes the signature
	 * non-compliant. An incomplete one is completed from the trusted certificates and the
	 * certificate manager and checked again, with any new failure recorded. Afterwards the
	 * verifier's last trust certificate is appended to the CA chain when it is not already last.
	 */
	private void addCrlInfo(ITrustCondition bc,	ETSIAlgorithmConstraintSet algorithmConstraintSet, String signatureAlgorithmOid,
			String digestAlgorithmOid, PolicyBasedPadesVerificationResult verificationResult)
			throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException {
		if (verificationResult.getSignerCert() == null)
			return;
		try {
			BigInteger minimumKeys = null;

			if (algorithmConstraintSet != null)
				minimumKeys = algorithmConstraintSet.checkSignerAlgorithmCompliance(signatureAlgorithmOid, digestAlgorithmOid, null);

			TrustConditionVerifier chainVerifier = new TrustConditionVerifier(bc);
			X509CertificateImpl[] caChain = addNewPolicy(verificationResult.getSignerCert(), verificationResult.getCaChain());

			try {
				chainVerifier.checkChainCompliance(caChain,
												   minimumKeys,
												   false
												   );
			} catch (NotCompleteCertificateChainException e) {
				X509CertificateImpl[] completeChain = CertificateChains.completeChain(caChain, e.getTrustedCerts(), certificateManager);
				// The completed chain is kept on the result, so later steps can use the
				// certificates found during completion.
				verificationResult.setCompletedCaChain(completeChain, true);

				try {
					chainVerifier.checkChainCompliance(completeChain, minimumKeys, false);
				} catch (NotCompleteCertificateChainException e2) {
					verificationResult.addFailure(new SigningRulesException(StringTable.get(109530), e2));
				} catch (InvalidCertificateChainException e2) {
					verificationResult.addFailure(new SigningRulesException(e2.getMessage(), e2));
				}
			} catch (InvalidCertificateChainException e) {
				throw new NotInComplianceWithSignaturePolicyException(e.getMessage(), e);
			}

			if (chainVerifier.getLastTrustCert() != null) {

				X509CertificateImpl[] caChain2 = verificationResult.getCaChain();
				if (caChain2 != null) {

					X509CertificateImpl cert = chainVerifier.getLastTrustCert();
						if (!cert.equals(caChain2[caChain2.length - 1])) {
							X509CertificateImpl[] completeChain = new X509CertificateImpl[caChain2.length + 1];
							System.arraycopy(caChain2, 0, completeChain, 0, caChain2.length);
							completeChain[caChain2.length] = cert;
							verificationResult.setCaChain(completeChain);
						}

				} else {
					X509CertificateImpl[] completeChain = new X509CertificateImpl[1];
					completeChain[0] = chainVerifier.getLastTrustCert();
					verificationResult.setCaChain(completeChain);
				}
			}
		} catch (UnsuportedAlgorithmException e) {
			throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109570) + signatureAlgorithmOid + StringTable.get(109596), e);
		}
	}

	/**
	 * Returns a new array with x509Certificate first and then the CA chain, converting each entry
	 * to X509CertificateImpl. A certificate that fails conversion leaves its slot null. For
	 * example, a signer with two CAs gives a three-element array.
	 */
	private X509CertificateImpl[] addNewPolicy(X509Certificate x509Certificate, X509Certificate[] caChain) {
		X509CertificateImpl[] caChain2 = new X509CertificateImpl[1 + (caChain != null ? caChain.length : 0)];
		if (x509Certificate instanceof X509CertificateImpl)
			caChain2[0] = (X509CertificateImpl) x509Certificate;
		else
			try 
			{
				caChain2[0] = new X509CertificateImpl(x509Certificate);
			} catch (X509Exception e) {
			}

		if (caChain != null)
			for (int i = 0; i < caChain.length; i++) 
			{
				if (caChain[i] instanceof X509CertificateImpl)
					caChain2[i + 1] = (X509CertificateImpl) caChain[i];
				else
					try {
						caChain2[i + 1] = new X509CertificateImpl(caChain[i]);
					} catch (X509Exception e) {
					}
			}
		return caChain2;
	}

	/**
	 * Establishes the CA chain and checks the complete certificate refs and values. There may be
	 * at most one refs and one values attribute, and values require refs. When both are present
	 * they must have equal length and match index by index, and then the values become the chain.
	 * A multi-certificate signing-certificate attribute must agree with the refs, and when no
	 * chain exists yet the chain is built from its ids. Otherwise the chain comes from a path
	 * search by the certificate manager.
	 */
	private void addOcsp(CertificateSet certificateSet, CMSSignerInformation signerInformation,
			ETSISignerAndVerifierRules signerAndVerifierRules, PolicyBasedPadesVerificationResult verificationResult,
			Map additionalCertReferences) throws PolicyBaseVerificationException, NotInComplianceWithSignaturePolicyException {
		List signerMandatedUnsignedAttributes = signerAndVerifierRules.getSignerMandatedUnsignedAttr();
		AttributeList unsignedAttributes = signerInformation.getUnsignedAttributes();
		ETSIOtherCertID[] etsiOtherCertIDsFromCompleteCertRefs = null;

		if (unsignedAttributes != null && unsignedAttributes.getAttribute(ETSICompleteCertificateRefsAttribute.OID) != null) {
			List completeCertificateRefs = unsignedAttributes.getAttributes(ETSICompleteCertificateRefsAttribute.OID);
			if (completeCertificateRefs.size() != 1)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109738));

			ETSICompleteCertificateRefsAttribute completeCertificateRefsAttribute = (ETSICompleteCertificateRefsAttribute) completeCertificateRefs
					.get(0);

			
			etsiOtherCertIDsFromCompleteCertRefs = completeCertificateRefsAttribute.getOtherCertIDList();
			
			if (unsignedAttributes.getAttribute(ETSICompleteCertificateValuesAttribute.OID) == null) {
				if (signerMandatedUnsignedAttributes.contains(ETSICompleteCertificateValuesAttribute.OID)
						&& !signerAndVerifierRules.getVerifierMandatedUnsignedAttr().contains(ETSICompleteCertificateValuesAttribute.OID)) {
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109842));
				}
			} else {
				List completeCertificateValues = unsignedAttributes.getAttributes(ETSICompleteCertificateValuesAttribute.OID);
				if (completeCertificateValues.size() != 1) {
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109914));
				}
				ETSICompleteCertificateValuesAttribute etsiCCVa = (ETSICompleteCertificateValuesAttribute) completeCertificateValues
						.get(0);
				X509CertificateImpl[] certificatesList = etsiCCVa.getCertificatesList();
				if (etsiOtherCertIDsFromCompleteCertRefs.length != certificatesList.length)
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110120));
				for (int j = 0; j < etsiOtherCertIDsFromCompleteCertRefs.length; j++) {
					if (!etsiOtherCertIDsFromCompleteCertRefs[j].identify(certificatesList[j])) {
						throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110020) + j + StringTable.get(110056));
					}
				}
				verificationResult.setCaChain(certificatesList);
			}
		} else {
			if (unsignedAttributes != null && unsignedAttributes.getAttribute(ETSICompleteCertificateValuesAttribute.OID) != null)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109639));
		}

		
		X509Certificate cert4root = null;
		ISigningCertificate signingCertificate  = (ISigningCertificate) additionalCertReferences.get(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString());
		// The attribute's first id is the signer itself, so only ids from index 1 on name CAs. Its
		// chain size minus one must equal the number of refs. For example, chain size 3 requires
		// two refs, with id 1 compared with ref 0 and id 2 with ref 1.
		if(signingCertificate != null  && signingCertificate.chainSize() > 1)
		{
			if (etsiOtherCertIDsFromCompleteCertRefs != null) {
				if (signingCertificate.chainSize() - 1 != etsiOtherCertIDsFromCompleteCertRefs.length)
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110353));

				ESSCertificateID[] certIDs = signingCertificate.getCertIDs();
				for (int j = 1; j < certIDs.length; j++)
				{
					ESSIssuerSerial issuerSerial = certIDs[j].getIssuerSerial();
					// General name tag 4 is directoryName, which is why the cast to
					// X509DirectoryName holds. Any one directory name equal to the ref's issuer is
					// enough.
					X509GeneralName[] generalNames = issuerSerial.getIssuer().get(
							new X509GeneralNameListQuery.TYPE(4));

					boolean flag2 = false;
					for (int k = 0; k < generalNames.length; k++) {
						if ( ((X509DirectoryName) generalNames[k]).getName().equals(etsiOtherCertIDsFromCompleteCertRefs[j-1].getIssuer()))
						{
							flag2 = true;
							break;
						}
					}
					if (!flag2 || !issuerSerial.getSerialNumber().equals(etsiOtherCertIDsFromCompleteCertRefs[j-1].getSerialNumber()))
						throw new NotInComplianceWithSignaturePolicyException( StringTable.get(110234) + j + StringTable.get(110275) + (j-1) + StringTable.get(81747));
					
				}
			}
			
			
			if (verificationResult.getCaChain() == null) {
				ESSCertificateID[] certIDs = signingCertificate.getCertIDs();
				
				ArrayList foundedCerts = new ArrayList(signingCertificate.chainSize()-1);
				for (int j = 1; j < certIDs.length; j++)
				{
					// Each CA id is looked up first in the message's certificate set. The root and
					// intermediate stores are tried only if the policy does not mandate the full
					// certificate path in the signature.
					cert4root = certIDs[j].selectCert(certificateSet);

					if (cert4root != null)
						foundedCerts.add(CertificateChains.convert2X509CertificateImpl(cert4root));
					else { 
						if (signerAndVerifierRules.getMandatedCertificateInfo() == ETSISignerAndVerifierRules.CERT_INFO_REQ_FULL_PATH) {
							throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110447));
						}

						X509Certificate tempCert;
						try {
							tempCert = findCertificateByRef(certIDs[j]);
						} catch (CertificateManagerException e) {
							throw new PolicyBaseVerificationException(e);
						}
						if(tempCert == null)
							throw new PolicyBaseVerificationException(StringTable.get(110555) + j + StringTable.get(110675) );
						foundedCerts.add(CertificateChains.convert2X509CertificateImpl(tempCert));
					}
				}
				verificationResult.setCaChain( ((X509CertificateImpl[])foundedCerts.toArray(new X509CertificateImpl[foundedCerts.size()])));
			}
		}
		else 
		{
			if (signerAndVerifierRules.getMandatedCertificateRef() == ETSISignerAndVerifierRules.CERT_REF_REQ_FULL_PATH) {
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110691));
			}
			if (verificationResult.getCaChain() == null) {
				Set sett = new HashSet(certificateSet.size());
				for (Iterator iter = certificateSet.iterator(); iter.hasNext();) {
					X509Certificate element = (X509Certificate) iter.next();
					sett.add(CertificateChains.convert2X509CertificateImpl(element));
				}
				X509CertificateImpl[] sTemp = new X509CertificateImpl[sett.size()];
				sett.toArray(sTemp);				

				// The returned path begins with the signer, so element 0 is dropped and the rest
				// becomes the CA chain. A path of length 1 or less leaves the chain unset.
				CertificateStatus[] certPath = certificateManager.getCertificatePath().getCertificationPath(verificationResult.getSignerCert(), sTemp);
				if(certPath != null && certPath.length > 1)
				{
					X509CertificateImpl[] aux = new X509CertificateImpl[certPath.length - 1];
					for (int i = 1; i < certPath.length; i++) {
						aux[i-1] = certPath[i].getCertificate();
					}
					verificationResult.setCaChain(aux);
				}
			}
		}
	}

	/**
	 * Looks in the root CA store and then the intermediate CA store, returning the first
	 * certificate the id identifies, or null.
	 */
	private X509Certificate findCertificateByRef(ESSCertificateID certID) throws CertificateManagerException {
		X509CertificateImpl[] certs;
		String[] CAS = { CertificateManager.ROOT_CA_DOMAIN, CertificateManager.INTERMEDIATE_CA_DOMAIN };
		for (int i = 0; i < CAS.length; i++) 
		{
			certs = certificateManager.getCertificates(CAS[i]);
			if (certs == null || certs.length == 0)
				continue;
			for (int j = 0; j < certs.length; j++) 
			{
				if (certID.identify(certs[j])) 
				{
					return certs[j];
				}
			}
		}
		return null;
	}

	/**
	 * Finds the signer certificate and verifies the CMS signature. A signing-certificate attribute
	 * in version 1 or 2 is required when the policy mandates it; otherwise whichever is present is
	 * used, version 1 first. Both versions together are refused, and the attribute must agree with
	 * the signer's issuer and serial. The attribute is stored in certReferences for addOcsp. The
	 * certificate comes from the message's set, or from the repository when the policy allows
	 * that, and the signature is checked with its key.
	 */
	private void addTsaServer(CMSSignedMessage signedMessage, CertificateSet certificateSet,
			CMSSignerInformation signerInformation, ByteSource detachedContent, IcpBrasilPadesSignaturePolicy policy,
			String commitmentID, PolicyBasedPadesVerificationResult verificationResult, Map certReferences)
			throws PolicyBaseVerificationException, NotInComplianceWithSignaturePolicyException {
		X509Certificate cert4root;
		ETSISignerAndVerifierRules signerAndVerifierRules = signerAndVerifierRules(
				policy, commitmentID);
		List signerMandatedSignedAttributes = signerAndVerifierRules.getSignerMandatedSignedAttr();

		ISigningCertificate signingCert = null;
		AttributeList signedAttributes = signerInformation.getSignedAttributes();
		if (signerMandatedSignedAttributes.contains(ESSSigningCertificateAttribute.OID)) {
			ESSSigningCertificateAttribute sca = (ESSSigningCertificateAttribute) signedAttributes.getAttribute(ESSSigningCertificateAttribute.OID);
			if (sca == null)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111297));
			signingCert = sca.getSigningCertificate();
		} else if (signerMandatedSignedAttributes.contains(ESSSigningCertificatev2Attribute.OID)) {
			ESSSigningCertificatev2Attribute sca = (ESSSigningCertificatev2Attribute) signedAttributes.getAttribute(ESSSigningCertificatev2Attribute.OID);
			if (sca == null)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111360));
			signingCert = sca.getSigningCertificateV2();
		} else {
			ESSSigningCertificateAttribute sca = (ESSSigningCertificateAttribute) signedAttributes.getAttribute(ESSSigningCertificateAttribute.OID);
			if (sca != null)
				signingCert = sca.getSigningCertificate();
			else {
				ESSSigningCertificatev2Attribute sca2 = (ESSSigningCertificatev2Attribute) signedAttributes.getAttribute(ESSSigningCertificatev2Attribute.OID);
				if (sca2 != null)
					signingCert = sca2.getSigningCertificateV2();
			}
		}

		if (signedAttributes.getAttribute(ESSSigningCertificateAttribute.OID) != null
				&& signedAttributes.getAttribute(ESSSigningCertificatev2Attribute.OID) != null)
			throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111502));

		cert4root = null;

		IssuerAndSerialNumberIdentifier issuerAndSerialNum = null;
		if (signingCert != null && signerInformation.getSignerIdentifier() instanceof IssuerAndSerialNumberIdentifier) {
			issuerAndSerialNum = (IssuerAndSerialNumberIdentifier) signerInformation.getSignerIdentifier();
			ESSIssuerSerial signerIssuerESSIssuerSerial = signingCert.getSignerIssuerESSIssuerSerial();
			if (signerIssuerESSIssuerSerial == null)
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111628));
			X509GeneralName[] generalNames = signerIssuerESSIssuerSerial.getIssuer().get(
					new X509GeneralNameListQuery.TYPE(4));
			boolean flag2 = false;
			for (int k = 0; k < generalNames.length; k++) 
			{
				if ( ((X509DirectoryName) generalNames[k]).getName().equals(issuerAndSerialNum.getIssuer()))
				{
					flag2 = true;
					break;
				}
			}
			if (!flag2 || !issuerAndSerialNum.getSerialNumber().equals(signerIssuerESSIssuerSerial.getSerialNumber()))
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111728));
		}

		// Stored under the version 1 OID key even when the attribute is version 2, and also when
		// it is null, so addOcsp always finds the key.
		certReferences.put(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString(), signingCert);
		if (signingCert != null) {
			cert4root = findSignerCertificate(certificateSet, issuerAndSerialNum, signingCert);
			if (cert4root == null) 
			{
				// When the policy requires the signer certificate to be carried, not finding it in
				// the set is a compliance failure instead of a reason to query the repository.
				if (signerAndVerifierRules.getMandatedCertificateInfo() != ETSISignerAndVerifierRules.CERT_INFO_REQ_NONE) {
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111816));
				}

				try {
					cert4root = signerCertRepository.getSignerCertificate(signingCert);
				} catch (SignerCertRepositoryException e) {
					throw new PolicyBaseVerificationException(e);
				}
				// A certificate from the repository is discarded unless the attribute confirms it
				// belongs to the signer.
				if (cert4root != null && !signingCert.isSignerCert(cert4root))
					cert4root = null;
			}
		}

		// Detached content must be attached before verifySignature can compute the digest over it.
		if (signedMessage.isDetachedSignature()) {
			try {
				signedMessage.setDetachedContent(detachedContent);
			} catch (Exception e) {
				throw new PolicyBaseVerificationException(StringTable.get(111890), e);
			}
		}
		// Without a signer certificate the signature is not verified here and no signer is set.
		// addCrlInfo then returns early for this result.
		if (cert4root != null) {
			verificationResult.setSignerCert(CertificateChains.convert2X509CertificateImpl(cert4root));
			try {
				signedMessage.verifySignature(signerInformation, cert4root.getPublicKey());

			} catch (Exception e) {
				throw new PolicyBaseVerificationException(StringTable.get(111941), e);
			}
		}
	}

	/**
	 * Returns the first certificate that matches both the issuer and serial (when given) and the
	 * signing-certificate attribute, or null if none does. A certificate that cannot be converted
	 * ends the search with null.
	 */
	private X509CertificateImpl findSignerCertificate(CertificateSet certificatesCollection,
			IssuerAndSerialNumberIdentifier issuerAndSerialNum,
			ISigningCertificate signingCert) throws PolicyBaseVerificationException 
	{
		X509CertificateImpl cert4root = null;
		if (signingCert == null)
			throw new IllegalArgumentException(StringTable.get(112027));

		for (Iterator iter = certificatesCollection.iterator(); iter.hasNext();) 
		{
			X509CertificateImpl element = null;
			try {
				element = new X509CertificateImpl((X509Certificate) iter.next());
			} catch (X509Exception e1) {
				return null;
			}
			
			if (issuerAndSerialNum != null) 
			{
				if (issuerAndSerialNum.identify(element)) {
					if (signingCert.isSignerCert(element)) {
						cert4root = CertificateChains.convert2X509CertificateImpl(element);
						break;
					}
				}	
			} else 
			{
				if (signingCert.isSignerCert(element)) 
				{
					cert4root = CertificateChains.convert2X509CertificateImpl(element);
					break;
				}
			}
		}
		return cert4root;
	}

	/**
	 * Enforces the signing rules. Whether the signature is detached must agree with the policy's
	 * external-signed-data flag. Every signed attribute the signer must include has to be present,
	 * except a counter-signature attribute on a counter signer. The determined signing date must
	 * fall within the policy's signing period and, with an LPA listener, not after the policy's
	 * revocation date. The signer certificate must be valid at that date, and the date becomes the
	 * result's signing time.
	 */
	private void append(CMSSignedMessage signedMessage, CMSSignerInformation signerInformation, IcpBrasilPadesSignaturePolicy policy, String commitmentID, 
			PolicyBasedPadesVerificationResult verificationResult, Date sigTime, Date signingTime) throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException {
		ETSISignerAndVerifierRules signerAndVerifierRules = signerAndVerifierRules(
				policy, commitmentID);
		if (signerAndVerifierRules.getExternalSignedData() != null)
			if (signerAndVerifierRules.getExternalSignedData().booleanValue() != signedMessage.isDetachedSignature())
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110782) + (signerAndVerifierRules.getExternalSignedData().booleanValue() ? StringTable.get(110788) : StringTable.get(110797))
										+ StringTable.get(110806) );

		List signerMandatedSignedAttributes = signerAndVerifierRules.getSignerMandatedSignedAttr();
		AttributeList signedAttributes = signerInformation.getSignedAttributes();
		for (int i = 0; i < signerMandatedSignedAttributes.size(); i++) {
			String oid = (String) signerMandatedSignedAttributes.get(i);

			if (signedAttributes.getAttribute(oid) == null) {
				if (!oid.equals(CMSCounterSignatureAttribute.OID) || !(signerInformation instanceof CMSCounterSignerInformation)) {
					throw new NotInComplianceWithSignaturePolicyException( StringTable.get(85397) + oid + StringTable.get(85429));
				}
			}
		}


		// determineSigningDate decides the time used for every later comparison, so the rules
		// below test the signature at that time and not at the current time.
		Date determinedAttributeDate = determineSigningDate(signerInformation, policy, commitmentID, sigTime, signingTime);

		if (determinedAttributeDate != null) {
			if (policy.getValidationPolicy().getSigningPeriodNotBefore().after(determinedAttributeDate)) {
				throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110829) + determinedAttributeDate + StringTable.get(110849) + policy.getValidationPolicy().getSigningPeriodNotBefore() + StringTable.get(33));
			}
			if (policy.getValidationPolicy().getSigningPeriodNotAfter() == null) {
			} else {
				if (policy.getValidationPolicy().getSigningPeriodNotAfter().before(determinedAttributeDate)) {
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110829) + determinedAttributeDate + StringTable.get(110898) + policy.getValidationPolicy().getSigningPeriodNotAfter() + StringTable.get(33));
				}
			}
			
			// Reads the field and not the listener passed to buildCertChain, so it sees a listener
			// that verifyLpaSignatures may have installed earlier in the call.
			if(this.verificationListener != null && this.verificationListener instanceof LPAVerifierListener)
			{
				LPAVerifierListener listener = (LPAVerifierListener)this.verificationListener;
				ListaPAsAprovadasV2 lpa = listener.getLpa();
				PolicyInformation pi = lpa.getPolicyInformation(policy);
				
				if(pi != null && pi.isRevoked()&& pi.getRevocationDate().before(determinedAttributeDate))
					throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110829) + determinedAttributeDate + StringTable.get(110935) + pi.getRevocationDate() + StringTable.get(33));
				
			}
			
			// Validity problems at the signing time are recorded and do not stop the other checks.
			if (verificationResult.getSignerCert() != null)
				try {
					verificationResult.getSignerCert().checkValidity(determinedAttributeDate);
				} catch (CertificateExpiredException e) {
					verificationResult.addFailure(new SignerCertException(verificationResult.getSignerCert(), StringTable.get(110980)));
				} catch (CertificateNotYetValidException e) {
					verificationResult.addFailure(new SignerCertException(verificationResult.getSignerCert(), StringTable.get(111056)));
				}
			verificationResult.setSigningTime(determinedAttributeDate);
		} else
			throw new PolicyBaseVerificationException(StringTable.get(111129));
	}

	/**
	 * Chooses the signing time in order of precedence. First comes the generation time of the
	 * first signature timestamp, checked over the signature value, where an invalid token throws.
	 * Next comes sigTime, the verification date from verify, which may be a document timestamp's
	 * time. After that the dictionary's signing time, and finally the current time.
	 */
	private Date determineSigningDate(CMSSignerInformation signerInformation, IcpBrasilPadesSignaturePolicy policy, String commitmentID, Date sigTime, Date signingTime) throws PolicyBaseVerificationException {
		Date determinedAttributeDate = null;
		AttributeList unsignedAttributes = signerInformation.getUnsignedAttributes();
		if (unsignedAttributes != null) {
			List signatureTstList = unsignedAttributes.getAttributes(ETSISignatureTimeStampTokenAttribute.OID);
			if (signatureTstList != null && signatureTstList.size() > 0) {
				// only the first signature timestamp is used
				for (int k = 0; k < 1 ; k++) {

					ETSISignatureTimeStampTokenAttribute tst = (ETSISignatureTimeStampTokenAttribute) signatureTstList.get(k);
					TokenValidatorParams params = new TokenValidatorParams();
					params.setSource(new ByteArrayInputStream(signerInformation.getSignatureValue()));

					params.setSignerCertificateTrusted(true);
					boolean validationFlag = before(tst, policy, commitmentID, params, new TokenMainValidator(), null);
					if (!validationFlag)
						throw new PolicyBaseVerificationException(StringTable.get(111268));

					determinedAttributeDate = tst.getToken().getTokenInfo().getGenTime();
				}
			}

		}
		if (determinedAttributeDate == null) {
			if (sigTime == null) {
				if (signingTime != null)
					determinedAttributeDate = signingTime;
				else
					determinedAttributeDate = new Date();
			} else
				determinedAttributeDate = sigTime;
		}
		return determinedAttributeDate;
	}

	/**
	 * Validates a timestamp token and returns whether it is acceptable. The TSA certificate is
	 * taken from the token. Its chain is checked against the policy's timestamp and signer trust
	 * conditions and algorithm constraints, and an incomplete chain is completed from the trust
	 * points. The TSA certificate must be valid at generation time, and its chain's revocation
	 * data is gathered and checked like the signer's. Finally the token itself is validated. Most
	 * problems return false. Certificate validity problems, and a token predating sigTime, throw.
	 */
	private boolean before(ETSITimeStampTokenAttribute timeStampTokenAtribute, IcpBrasilPadesSignaturePolicy policy,	String commitmentID, TokenValidatorParams params, TokenMainValidator validator, Date sigTime) throws PolicyBaseVerificationException {
		boolean b = false;
		TSPToken token = timeStampTokenAtribute.getToken();
		X509Certificate cert = token.getSignerCertificate(certificateManager);
		if (cert == null)
			return false;

		params.setSignerCertificate(cert);

		X509CertificateImpl[] caChain = CertificateChains.buildCertChain(cert, token.getCertificateSet());		
		
		TimeStampingTrustConditionVerifier chainVerifier;
		ITrustCondition timestampCertTrustConditions;
		ITrustCondition signerCertTrustConditions; 

		try {
			timestampCertTrustConditions = policy.getTimestampCertTrustConditionRules(commitmentID);
			signerCertTrustConditions = policy.getSignerCertTrustConditionRules(commitmentID);

			chainVerifier = new TimeStampingTrustConditionVerifier(timestampCertTrustConditions, signerCertTrustConditions);
		} catch (UnsuportedCommitmentException e) {
			throw new PolicyBaseVerificationException(e.getMessage(), e);
		}

		try {
			CMSSignerInformation signerInformation = token.getSignerInformation();
			BigInteger minimumKeyLength = null;

			ETSIAlgorithmConstraintSet algorithmConstraintSet = policy.getAlgorithmConstraintsSet(commitmentID);
			if (algorithmConstraintSet != null)
				minimumKeyLength = algorithmConstraintSet.checkTsaCertAlgorithmCompliance(signerInformation.getSignatureAlgorithm(), signerInformation.getMessageDigestAlgorithm(), null);

			try {
				
				chainVerifier.checkChainCompliance(caChain, minimumKeyLength, false);
			} catch (NotCompleteCertificateChainException e) {
				// Prefers the timestamp trust points for completing the chain and falls back to
				// the signer trust points when the timestamp condition has none.
				X509CertificateImpl[] trustPoints = null;
				if (timestampCertTrustConditions.getTrustConditionRules() != null)
					trustPoints = timestampCertTrustConditions.getTrustConditionRules().getTrustPoints();
				if (trustPoints == null || trustPoints.length == 0)
					trustPoints = signerCertTrustConditions.getTrustConditionRules().getTrustPoints();

				caChain = CertificateChains.completeChain(caChain, trustPoints,
						certificateManager);
				try {
					chainVerifier.checkChainCompliance(caChain, minimumKeyLength, false);
				} catch (Exception e1) {
					return false;
				}
				
			} catch (InvalidCertificateChainException e) {
				return false;
			}
		} catch (UnsuportedAlgorithmException e1) {
			return false;
		}

		// Appends the trust anchor found by the verifier when the chain does not already end with
		// it, so revocation is checked up to the anchor.
		if (chainVerifier.getLastTrustCert() != null && !chainVerifier.getLastTrustCert().equals(caChain[caChain.length-1]) ) {
			X509CertificateImpl[] temp = new X509CertificateImpl[caChain.length + 1];
			System.arraycopy(caChain, 0, temp, 0, caChain.length);
			temp[temp.length - 1] = chainVerifier.getLastTrustCert();
			caChain = temp;
		}
		// The TSA certificate is split from its CAs, because buildRevocationInfos expects the
		// certificate and its CA chain separately. A one-element chain leaves the CA part null.
		X509CertificateImpl[] tempNoCert = null;
		if (caChain.length > 1) {
			tempNoCert = new X509CertificateImpl[caChain.length - 1];
			System.arraycopy(caChain, 1, tempNoCert, 0, caChain.length - 1);
		}

			try {
				caChain[0].checkValidity(token.getTokenInfo().getGenTime());
					// Revocation rules come from the timestamp trust condition. CRLs come only
					// from the token. Repository CRLs are allowed once the TSA certificate has
					// expired by the current clock.
					ArrayList ris = buildRevocationInfos(caChain[0], tempNoCert, token.getTokenInfo().getGenTime(), token.getCRLSet(), selectRevocationRules(policy, commitmentID, false), timestampCertTrustConditions,  caChain[0].getNotAfter().before(new Date()));
					// A throwaway result reuses checkRevocationInfos for the TSA chain, and any
					// failure it records rejects the token.
					PolicyBasedPadesVerificationResult result = new PolicyBasedPadesVerificationResult(policy);
					result.setCaChain(tempNoCert);
					result.setSignerCert(caChain[0]);
					result.setSigningTime(token.getTokenInfo().getGenTime());
					
					checkRevocationInfos(result, ris);
					if(result.getDetectedFailure() != null && result.getDetectedFailure().length > 0)
						return false;
			} catch (CertificateExpiredException e1) {
				throw new PolicyBaseVerificationException(StringTable.get(107275), e1);
			} catch (CertificateNotYetValidException e1) {
				throw new PolicyBaseVerificationException(StringTable.get(107359), e1);
			} catch (RevocationValidationException e) {
				return false;
			}

		try {
			token.validate(validator, params);
			b = true;
		} catch (ValidatorException e) {
		}
		// A token generated before the signing time throws instead of returning false, even when
		// it validated.
		if(sigTime != null) 
		{
			if (token.getTokenInfo().getGenTime().before(sigTime))
				throw new PolicyBaseVerificationException(StringTable.get(107440) + timeStampTokenAtribute.getClass().getSimpleName()
						+ StringTable.get(107451));
		}
		return b;
	}

	/**
	 * Returns the commitment type id from the signed attributes, or null when there is none. A
	 * null id makes the rule lookups use the commitment rule for null.
	 */
	private String getCommitmentType(CMSSignerInformation signerInformation) {
		String commitmentID = null;
		ETSICommitmentTypeAttribute comitmentAttribute = (ETSICommitmentTypeAttribute) signerInformation
				.getSignedAttributes().getAttribute(ETSICommitmentTypeAttribute.OID);
		if (comitmentAttribute != null)
			commitmentID = comitmentAttribute.getCommitmentTypeId();
		return commitmentID;
	}

	/**
	 * Resolves the policy and wraps it in a new result. Without a policy attribute, a forced
	 * listener supplies its policy; otherwise tryToRecoverPolicy is tried, and with no attribute
	 * it finds nothing, so an exception follows. With the attribute, the listener is asked by
	 * policy id. If that fails and downloading is allowed, the policy is downloaded, checked and
	 * registered. The attribute must finally identify the policy, which includes its hash.
	 */
	private PolicyBasedPadesVerificationResult buildCertChain(CMSSignerInformation signerInformation,
			IVerificationListener verificationListener) throws PolicyBaseVerificationException {
		IcpBrasilPadesSignaturePolicy policy = null;
		AttributeList signedAttributes = signerInformation.getSignedAttributes();
		if (signedAttributes == null || signedAttributes.getAttribute(ETSISignaturePolicyAttribute.OID) == null) {

			if (verificationListener != null && verificationListener instanceof ForcedPAVerifierListener) {
				policy = (IcpBrasilPadesSignaturePolicy) ((ForcedPAVerifierListener) verificationListener).getSupportedPolicyByID(null);
			} else {
				policy = tryToRecoverPolicy(signerInformation);
				if (policy == null)
					throw new PolicyBaseVerificationException(StringTable.get(112058));
			}
		} else {
			ETSISignaturePolicyAttribute signaturePolicyAttribute = (ETSISignaturePolicyAttribute) signedAttributes.getAttribute(ETSISignaturePolicyAttribute.OID);

			policy = (IcpBrasilPadesSignaturePolicy) verificationListener.getSupportedPolicyByID(signaturePolicyAttribute.getSignaturePolicyId().getSigPolicyId());
			if (policy == null && verificationListener.tryTodownloadPolicy()) {
				policy = tryToRecoverPolicy(signerInformation);
				if (policy != null) 
				{
					checkPolicy(policy);
					// A listener that refuses to register the downloaded policy ends verification
					// of this signature with an exception.
					if(!verificationListener.addNewPolicy(policy))
						throw new PolicyBaseVerificationException(StringTable.get(112131) + policy.getSignPolicyIdentifier()
								.toString() + StringTable.get(33) );	
				}
			}
			
			if (policy == null)
				throw new PolicyBaseVerificationException(StringTable.get(112131)
								+ signaturePolicyAttribute.getSignaturePolicyId().getSigPolicyId() + StringTable.get(33) );
			if (!signaturePolicyAttribute.identify(policy))
				throw new PolicyBaseVerificationException(StringTable.get(112160)
								+ policy.getSignPolicyIdentifier() + StringTable.get(-11670)
								+ Tools.toHexLine(policy.getPolicyHash()) + StringTable.get(33));
		}
		return new PolicyBasedPadesVerificationResult(policy);
	}

	/**
	 * Downloads the policy named by the signature's policy attribute. More than one policy
	 * attribute is rejected. Each SPuri qualifier is tried in order, errors are swallowed, and the
	 * first policy that loads and parses is returned with its URL recorded. If none work, the
	 * result is null.
	 */
	public static IcpBrasilPadesSignaturePolicy tryToRecoverPolicy(CMSSignerInformation signerInformation) throws PolicyBaseVerificationException {
		IcpBrasilPadesSignaturePolicy signaturePolicy = null;

		AttributeList signedAttributes = signerInformation.getSignedAttributes();
		if (signedAttributes != null) {
			List list = signedAttributes.getAttributes(ETSISignaturePolicyAttribute.OID);
			if (list.size() > 1)
				throw new PolicyBaseVerificationException(StringTable.get(106611));
			ETSISignaturePolicyAttribute attribute = list.size() > 0 ? (ETSISignaturePolicyAttribute) list.get(0) : null;
			if (attribute != null) {
				X509PolicyQualifierInfo[] sigPolicyQualifiers = attribute.getSignaturePolicyId().getSigPolicyQualifiers();
				for (int i = 0; i < sigPolicyQualifiers.length; i++) {
					if (sigPolicyQualifiers[i] instanceof ETSISPQualifierInfo) {
						ETSISPQualifierInfo qualifierInfo = (ETSISPQualifierInfo) sigPolicyQualifiers[i];

						try {
							String url = qualifierInfo.getUri();
							byte[] data = PolicyBasedCadesVerifier.loadPolicyViaHTTP(url);

							ByteSourceStream byteSourceStream = new ByteArrayByteSource(data).getReadStream();
							signaturePolicy = new IcpBrasilPadesSignaturePolicy(byteSourceStream);
							byteSourceStream.close();
							signaturePolicy.setPolicyURL(url);
							break;
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return signaturePolicy;
	}

	/**
	 * Accepts null. A failed integrity check throws PolicyBaseVerificationException, while an
	 * error during the check throws IllegalArgumentException.
	 */
	public static void checkPolicy(IcpBrasilPadesSignaturePolicy policy) throws PolicyBaseVerificationException {
		if (policy != null) {
			boolean integrityResult = false;
			try {
				integrityResult = policy.verifyIntegrity();
			} catch (ETSISecurityException e) {
				throw new IllegalArgumentException(StringTable.get(106582), e);
			} catch (ETSISignaturePolicyException e) {
				throw new IllegalArgumentException(StringTable.get(106582), e);
			}
			if (!integrityResult)
				throw new PolicyBaseVerificationException(StringTable.get(106582));
		}
	}

	/**
	 * Rules common to all commitments take precedence. Only when they are absent is the rule for
	 * the commitment id consulted.
	 */
	private ETSISignerAndVerifierRules signerAndVerifierRules(IcpBrasilPadesSignaturePolicy policy, String commitmentID) {
		
		ETSISignerAndVerifierRules signerAndVerifierRules = policy.getValidationPolicy().getCommonRules().getSignerAndVeriferRules();
		if(signerAndVerifierRules == null)
			signerAndVerifierRules = policy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentID).getSignerAndVeriferRules(); 
		return signerAndVerifierRules;
	}

	/**
	 * The flag selects the signing-certificate trust condition when true and the timestamp trust
	 * condition when false, looking in the common rules first and then in the commitment rule.
	 */
	private ITrustCondition selectTrustCondition (IcpBrasilPadesSignaturePolicy policy, String commitmentID,	boolean answerSignerCertificate) {
		ITrustCondition bc = null;
		if (!answerSignerCertificate) {
			bc = policy.getValidationPolicy().getCommonRules().getTimeStampTrustCondition();
			if(bc==null)
				bc = policy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentID).getTimeStampTrustCondition();
		} else {
			bc = policy.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();
			if(bc==null)
				bc = policy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentID).getSigningCertTrustCondition();
		}
		return bc;
	}

	
	/**
	 * The same object is used as the revocation rules, so the selected trust condition must also
	 * implement IRevocationRules, or the cast fails.
	 */
	private IRevocationRules selectRevocationRules (IcpBrasilPadesSignaturePolicy policy, String commitmentID,	boolean answerSignerCertificate) {
		return (IRevocationRules) selectTrustCondition(policy, commitmentID, answerSignerCertificate);
	}
	
	/**
	 * Builds the bytes that document timestamp attributes are checked against. They are the
	 * encoded type and values of the complete certificate refs followed by those of the complete
	 * revocation refs. Either attribute missing throws PolicyBaseSigningException, and an
	 * IOException is ignored.
	 */
	private byte[] checkOCSPStatus(CMSSignerInformation signerInformation) throws PolicyBaseSigningException{
		ByteArrayOutputStream result = new ByteArrayOutputStream(2048);
		
		ByteArrayOutputStream completeCertificateRefs = new ByteArrayOutputStream(2048);
		ByteArrayOutputStream completeRevocationRefs = new ByteArrayOutputStream(2048);
		try {
			ETSICompleteCertificateRefsAttribute ccra = (ETSICompleteCertificateRefsAttribute) signerInformation
					.getUnsignedAttributes().getAttribute(
							ETSICompleteCertificateRefsAttribute.OID);
			if (ccra == null)
				throw new PolicyBaseSigningException(StringTable.get(84946));

			completeCertificateRefs.write(ccra.getAttribute().getType()
					.getBytes());
			completeCertificateRefs.write(ccra.getAttribute().getValues()
					.getBytes());

			ETSICompleteRevocationRefsAttribute crra = (ETSICompleteRevocationRefsAttribute) signerInformation
						.getUnsignedAttributes().getAttribute(
								ETSICompleteRevocationRefsAttribute.OID);
			if (crra == null)
				throw new PolicyBaseSigningException(StringTable.get(84990) );

			completeRevocationRefs.write(crra.getAttribute().getType()
					.getBytes());
			completeRevocationRefs.write(crra.getAttribute().getValues()
					.getBytes());
			
			result.write(completeCertificateRefs.toByteArray());
			result.write(completeRevocationRefs.toByteArray());
			
			result.close();
			
		} catch (IOException e) {
		} catch (EncodingException e) {
			throw new PolicyBaseSigningException(StringTable.get(85033), e);
		}
		return result.toByteArray();
	}
	
	/**
	 * Builds the bytes an ESC timestamp covers, in this order: signature value, signature
	 * timestamp attribute, complete certificate refs and complete revocation refs, each attribute
	 * as its encoded type followed by its values. A missing attribute throws, and an IOException
	 * is ignored.
	 */
	private byte[] checkPolicy(CMSSignerInformation signerInformation) throws PolicyBaseSigningException {
		ByteArrayOutputStream result = new ByteArrayOutputStream(2048);
		
		ByteArrayOutputStream counterSignature = new ByteArrayOutputStream(2048);
		ByteArrayOutputStream tst = new ByteArrayOutputStream(2048);
		
		ByteArrayOutputStream completeCertificateRefs = new ByteArrayOutputStream(2048);
		ByteArrayOutputStream completeRevocationRefs = new ByteArrayOutputStream(2048);
		try {
			counterSignature.write(signerInformation.getSignatureValue());
			
			ETSISignatureTimeStampTokenAttribute stsa = (ETSISignatureTimeStampTokenAttribute) signerInformation
				.getUnsignedAttributes().getAttribute(
						ETSISignatureTimeStampTokenAttribute.OID);
			if (stsa == null)
				throw new PolicyBaseSigningException(
						StringTable.get(85083) );

			tst.write(stsa.getAttribute().getType()
					.getBytes());
			tst.write(stsa.getAttribute().getValues()
					.getBytes());

			ETSICompleteCertificateRefsAttribute ccra = (ETSICompleteCertificateRefsAttribute) signerInformation
					.getUnsignedAttributes().getAttribute(
							ETSICompleteCertificateRefsAttribute.OID);
			if (ccra == null)
				throw new PolicyBaseSigningException(StringTable.get(84946));

			completeCertificateRefs.write(ccra.getAttribute().getType()
					.getBytes());
			completeCertificateRefs.write(ccra.getAttribute().getValues()
					.getBytes());

			ETSICompleteRevocationRefsAttribute crra = (ETSICompleteRevocationRefsAttribute) signerInformation
						.getUnsignedAttributes().getAttribute(
								ETSICompleteRevocationRefsAttribute.OID);
			if (crra == null)
				throw new PolicyBaseSigningException(StringTable.get(84990) );

			completeRevocationRefs.write(crra.getAttribute().getType()
					.getBytes());
			completeRevocationRefs.write(crra.getAttribute().getValues()
					.getBytes());
			
			result.write(counterSignature.toByteArray());
			result.write(tst.toByteArray());
			result.write(completeCertificateRefs.toByteArray());
			result.write(completeRevocationRefs.toByteArray());
			
			result.close();
			
		} catch (IOException e) {
		} catch (EncodingException e) {
			throw new PolicyBaseSigningException(StringTable.get(108482), e);
		}
		return result.toByteArray();
	}
	
	/**
	 * Hashes what an archive timestamp covers. The input is the encapsulated content, any detached
	 * content and the CMS certificates and CRLs. Then come the signer info fields from version
	 * through signature, and the unsigned attributes except archive timestamps generated at or
	 * after signingTime. Callers pass the token's own generation time, so the token being checked
	 * and later ones are left out.
	 */
	private byte[] checkSignerAlgorithmCompliance(CMSSignedMessage signedMessage, ByteSource detachedContent, CMSSignerInformation signerInformation, String sigTstAlg,Date signingTime) throws PolicyBaseSigningException {
		ArrayList pdfList = new ArrayList();
		SignedData signedData;

		try {

			signedData = (SignedData) signedMessage.getASN1Content(new CMSProviderConfiguration());
			pdfList.add(signedData.getEncapContentInfo().getByteSource());
			if (signedMessage.isDetachedSignature())
				pdfList.add(detachedContent);

			if (signedData.hasCertificates())
				pdfList.add(signedData.getCertificates().getByteSource());
			if (signedData.hasCrls())
				pdfList.add(signedData.getCrls().getByteSource());

			// For a detached signature the message is switched to attached just long enough to get
			// SignedData with content, then switched back, so its state is unchanged when this
			// returns normally.
			if (signedMessage.isDetachedSignature()) {
				signedMessage.setDetachedContent(detachedContent);
				signedMessage.setDetachedSignature(false);
				signedData = (SignedData) signedMessage.getASN1Content(new CMSProviderConfiguration());
				signedMessage.setDetachedSignature(true);
			}
			SignerInfo signerInfo = signerInformation.getSignerInfo(signedData.getEncapContentInfo(), new CMSProviderConfiguration());

			pdfList.add(signerInfo.getVersion().getByteSource());
			pdfList.add(signerInfo.getSid().getByteSource());
			pdfList.add(signerInfo.getDigestAlgorithm().getByteSource());
			pdfList.add(signerInfo.getSignedAttrs().getByteSource());
			pdfList.add(signerInfo.getSignatureAlgorithm().getByteSource());
			pdfList.add(signerInfo.getSignature().getByteSource());
			
			// archive timestamps generated after the one being checked are left out of the hash
			UnsignedAttributes unsignedAttributes = new UnsignedAttributes();
			
			for (Iterator iterator = signerInformation.getUnsignedAttributes().iterator(); iterator.hasNext();) {
				X509Attribute attribute = (X509Attribute) iterator.next();
				if(attribute.getAttributeType().toString().equals(ETSIArchiveTimeStampTokenV2Attribute.OID))
				{
					ETSIArchiveTimeStampTokenV2Attribute archiveTst = (ETSIArchiveTimeStampTokenV2Attribute)attribute;
					if(archiveTst.getToken().getTokenInfo().getGenTime().before(signingTime))
						unsignedAttributes.add(attribute.getAttribute());
				}
				else
				{
					unsignedAttributes.add(attribute.getAttribute());
				}
			}
			pdfList.add(unsignedAttributes.getByteSource());
			
			byte[] checkSignerRequirements = checkSignerRequirements(new ListByteSource(pdfList), sigTstAlg);
			return checkSignerRequirements;
		} catch (Exception e2) {
			throw new PolicyBaseSigningException(StringTable.get(82406), e2);
		}
	}

	/**
	 * Digests the whole source in 2048-byte chunks with the named algorithm. An unknown name
	 * throws NoSuchAlgorithmException.
	 */
	private byte[] checkSignerRequirements(ListByteSource byteSource, String digestAlgorithm) throws NoSuchAlgorithmException, ByteSourceException {
		MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
		ByteSourceStream byteSourceStream = byteSource.getReadStream();

		int r;
		byte[] arr = new byte[2048];
		while ((r = byteSourceStream.readBytes(arr)) > 0)
			md.update(arr, 0, r);
		byteSourceStream.close();
		return md.digest();
	}

	/**
	 * Builds a TSA server with the default response time when responseTime is null, attaches the
	 * credentials as its certificate chain and registers it.
	 */
	public void addTSAConfiguration(String url, int connectionTimeout, Integer responseTime,
			X509CertificateImpl[] credentials) throws TransportValidatorException, NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		TSAServer tsaServer = null;
		if (responseTime == null)
			tsaServer = new TSAServer(url, connectionTimeout);
		else
			tsaServer = new TSAServer(url, connectionTimeout, responseTime.intValue());

		tsaServer.setTSACertChain(credentials);
		addTSAConfiguration(tsaServer);
	}

	/**
	 * Ignores null and servers already in the pool. The first certificate of the chain is
	 * registered as the TSA certificate, or null when there is no chain.
	 */
	public void addTSAConfiguration(TSAServer tsaServer) throws TransportValidatorException {
		if (tsaServer != null && !tsaServerPool.contains(tsaServer)) {
			tsaServerPool.addTsaServer(tsaServer, tsaServer.getTsaCertChain() != null
					? tsaServer.getTsaCertChain()[0]
					: null);
		}
	}


	/**
	 * Applies to every later online OCSP query, including those for timestamp authorities.
	 */
	public void setBypassOCSPIfPossible(boolean value) {
		this.bypassOcspIfPossible = value;
	}

	public boolean isBypassOCSPIfPossible() {
		return bypassOcspIfPossible;
	}

	/**
	 * During verify this can return the LPA-based listener installed for the current document, not
	 * the one configured.
	 */
	public IVerificationListener getListener() {
		return verificationListener;
	}

	/**
	 * Replaces the listener for later calls. A call in progress restores the listener it started
	 * with when it ends.
	 */
	public void setListener(IVerificationListener listener) {
		this.verificationListener = listener;
	}

	/**
	 * Chooses, from the given CRLs, the one with the lowest CRL number among those whose next
	 * update is after signingTime and which were issued before the certificate expired. For
	 * example, with qualifying numbers 7, 5 and 9 it keeps 5. The result is a one-element list, or
	 * null when no CRL qualifies.
	 */
	private List checkTsaCertAlgorithmCompliance(Date signingTime, List crls, X509CertificateImpl tsaCert) {

		List validCRLs = null;
		
		X509CRLImpl validCrl = null;
		if(crls != null && crls.size() > 0)
		{
			for (int i = 0; i < crls.size(); i++) 
			{
				X509CRLImpl auxCrl = (X509CRLImpl) crls.get(i);
				if(validCrl == null || auxCrl.getCRLNumber().compareTo(validCrl.getCRLNumber()) < 0)
					if(auxCrl.getNextUpdate().compareTo(signingTime) > 0)
						if(auxCrl.getThisUpdate().compareTo(tsaCert.getNotAfter()) < 0)
							validCrl = auxCrl;
			}
		}
		
		if (validCrl == null)
			return null;
		
		validCRLs = new ArrayList();
		validCRLs.add(validCrl);
		
		return validCRLs;
	}
	
	public IReferencedCRLRepository getCrlRepo() {
		return this.crlRepository;
	}
	public IReferencedOCSPRepository getOcspRepo() {
		return this.ocspRepository;
	}
	
	/**
	 * Takes effect on the next OCSP query.
	 */
	public void setOcspRequestHash(String ocspRequestHash) {
		this.ocspRequestHash = ocspRequestHash;
	}

	/**
	 * Returns the directory for temporary buffers, or null when the platform default is used.
	 */
	public File getTempFile() {
		return tempFile;
	}

	public void setTempFile(File tempFile) {
		this.tempFile = tempFile;
	}
}
