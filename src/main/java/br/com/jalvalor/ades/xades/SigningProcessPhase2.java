/*
 * Completes an externally produced XAdES signature. It checks the marked signer against the
 * signature policy held in a SigningProcessPhase1, then adds the unsigned properties that policy
 * mandates, such as time-stamps, certificate and revocation references, and certificate and
 * revocation values. addMandatoryUnsignedAttributes finds the signer and extracts and checks its
 * certificate, then addUnsignedAttributes validates the chain through checkRevocationStatus and
 * adds each mandated property in a fixed order. Every time-stamp goes through applyTimeStamp,
 * which tries the configured TSA servers in turn and validates the returned token against the
 * policy. queryTimeStamp leaves the TSA chain statuses in a field that addValidationData reads
 * right afterwards, so those two steps must stay paired.
 */
package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.cades.PolicySignatureExceptionListener;
import strings.StringTable;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.ReferencedCRLRepositoryException;
import br.com.jalvalor.ades.cades.ReferencedOCSPRepositoryException;
import br.com.jalvalor.ades.cades.SignerCertRepositoryException;
import br.com.jalvalor.ades.cades.TSAServerPool;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.EnuRevReqType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.ListByteSource;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.etsi.ContentTimeStampResult;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.UnknownCertificateStatusException;
import br.com.jalvalor.pkix.tsp.RequesterFactory;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPEnvironmentException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.transport.Requester;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509StringGeneralName;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.RevocationStateVerifier;
import br.com.jalvalor.sdk.certificate.SigningTimeSource;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.xmldsig.xades.ArchiveTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.ArchiveTimestamp;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRef;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRefs;
import br.com.jalvalor.sdk.xmldsig.xades.Cert;
import br.com.jalvalor.sdk.xmldsig.xades.CertificateValues;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteCertificateRefs;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteRevocationRefs;
import br.com.jalvalor.sdk.xmldsig.xades.CounterSignature;
import br.com.jalvalor.sdk.xmldsig.xades.ValidationData;
import br.com.jalvalor.sdk.xmldsig.xades.IssuerSerial;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRef;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRefs;
import br.com.jalvalor.sdk.xmldsig.xades.RefsOnlyTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.RevocationValues;
import br.com.jalvalor.sdk.xmldsig.xades.SigAndRefsTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.SignMark;
import br.com.jalvalor.sdk.xmldsig.xades.SignaturePolicyIdentifier;
import br.com.jalvalor.sdk.xmldsig.xades.SignatureTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.SigningCertificate;
import br.com.jalvalor.sdk.xmldsig.xades.SigningTime;
import br.com.jalvalor.sdk.xmldsig.xades.XAdESTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertiesList;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertyAlreadyDefinedException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLCertificateSet;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignedMessage;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.xml.security.algorithms.JCEMapper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SigningProcessPhase2 {

	/**
	 * Source of the signature policy, the commitment, the signer and verifier rules and both trust
	 * conditions; every policy check in this class reads its rules from here.
	 */
	private SigningProcessPhase1 phase;
	private CRLManager crlManager;
	private RevocationStateVerifier revocationVerifier;
	/**
	 * Created only when the phase has a time-stamp trust condition; while it is null,
	 * addTSAConfiguration accepts any TSA chain without a compliance check.
	 */
	private TimeStampingTrustConditionVerifier timeStampingVerifier;
	/**
	 * requestTimeStamp tries the servers in the order getTsaServerList returns them and stops at
	 * the first one that yields a token.
	 */
	private TSAServerPool tsaServerPool;
	/**
	 * One validator instance is shared by every token validated in queryTimeStamp.
	 */
	private final TokenMainValidator tokenValidator;
	private IReferencedCRLRepository crlRepository;
	private IReferencedOCSPRepository ocspRepository;
	private ISignerCertificateRepository signerCertRepository;
	/**
	 * Only read for the EITHERCHECK rule; when true, the OCSP query is skipped and the CRL check
	 * runs directly.
	 */
	private boolean bypassOCSPIfPossible;
	/**
	 * When false, checkRevocationStatus returns a status on which no OCSP or CRL check has been
	 * run.
	 */
	private boolean useCrlInfo = true;
	/**
	 * Holds PolicySignatureExceptionListener objects; they are consulted in registration order,
	 * both to tolerate chain-check errors and to accept a signing time in the future.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Used as an algorithm URI for time-stamp request digests, where applyTimeStamp translates it
	 * to a JCE name, and as the digest algorithm inside complete-certificate and
	 * complete-revocation references.
	 */
	private String timestampHashAlg;
	private TSPValidationDataStrategy tspValidationDataStrategy;
	/**
	 * Statuses of the most recent TSA certificate chain. Each queryTimeStamp call overwrites them,
	 * and addValidationData reads them for the time-stamp just applied. They are distinct from the
	 * signer chain statuses that addUnsignedAttributes returns.
	 */
	private List certificateStatuses;
	/**
	 * Used in queryTimeStamp to resolve the token signer certificate and to complete the TSA
	 * chain; the five-argument constructor leaves it null.
	 */
	private CertificateManager certificateManager;

	/**
	 * Constructor with
	 * 
	 * @param prepSteps
	 *            - steps of the preparation phase
	 * @param crlRepository
	 *            - repository of the CRL
	 * @param ocspRepository
	 *            - repository of the OCSP's
	 * @param signerCertRepository
	 *            - repository of the information about signer's
	 */
	public SigningProcessPhase2(SigningProcessPhase1 prepSteps,
			CertificateManager certificateManager, CRLManager crlManager,
			IReferencedCRLRepository crlRepository,
			IReferencedOCSPRepository ocspRepository,
			ISignerCertificateRepository signerCertRepository) {
		this.phase = prepSteps;
		this.crlManager = crlManager;
		// The revocation verifier is built over the same CRL manager given to this constructor.
		this.revocationVerifier = new RevocationStateVerifier(this.crlManager);

		// The verifier is built once from the trust conditions the phase holds now; changing the
		// phase later does not rebuild it.
		if (prepSteps.timestampTrustCondition != null) {
			timeStampingVerifier = new TimeStampingTrustConditionVerifier(
					prepSteps.timestampTrustCondition,
					prepSteps.signingCertTrustCondition);
		}
		tsaServerPool = new TSAServerPool();
		tokenValidator = new TokenMainValidator();
		this.crlRepository = crlRepository;
		this.ocspRepository = ocspRepository;
		this.signerCertRepository = signerCertRepository;
		this.certificateManager = certificateManager;
	}

	/**
	 * Constructor with
	 * 
	 * @param prepSteps
	 *            - steps of the preparation phase
	 * @param crlRepository
	 *            - repository of the CRL
	 * @param ocspRepository
	 *            - repository of the OCSP's
	 * @param signerCertRepository
	 *            - repository of the information about signer's
	 */
	public SigningProcessPhase2(SigningProcessPhase1 prepSteps,
			CRLManager crlManager, IReferencedCRLRepository crlRepository,
			IReferencedOCSPRepository ocspRepository,
			ISignerCertificateRepository signerCertRepository) {
		// Delegates with no certificate manager.
		this(prepSteps, null, crlManager, crlRepository, ocspRepository,
				signerCertRepository);

	}

	public void addPolicySignatureExceptionListener(
			PolicySignatureExceptionListener listener) {
		// Null listeners are ignored; the same listener added twice is kept twice and consulted
		// twice.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Defines the use of CRL infrastructure. The default behavior is to check
	 * entire certificate chain against CRLs.
	 * 
	 * @param useCrlInfo
	 *            if true, verify certificates against either CRL and OCSP
	 *            infrastructures. If false, does not verify certificates status
	 */
	public void setUseCrlInfo(boolean useCrlInfo) {
		this.useCrlInfo = useCrlInfo;
	}

	public boolean isUseCrlInfo() {
		return useCrlInfo;
	}

	/**
	 * Constructor with creating a new phase 1 and using it.
	 */
	public SigningProcessPhase2(ETSISignaturePolicy policy, String language,
			ASN1ObjectIdentifier commitmentTypeIdentifier,
			CertificateManager certificateManager, CRLManager crlManager,
			IReferencedCRLRepository crlRepository,
			IReferencedOCSPRepository ocspRepository,
			ISignerCertificateRepository signerCertRepository)
			throws UnsuportedCommitmentException {
		// Builds a fresh phase from the policy, language and commitment before delegating; an
		// unsupported commitment surfaces from setCommitment as UnsuportedCommitmentException.
		this(createPhase(policy, language, commitmentTypeIdentifier),
				certificateManager, crlManager, crlRepository, ocspRepository,
				signerCertRepository);
	}
	
	public SigningProcessPhase2(ETSISignaturePolicy policy,
			ASN1ObjectIdentifier commitmentTypeIdentifier,
			CertificateManager certificateManager, CRLManager crlManager,
			IReferencedCRLRepository crlRepository,
			IReferencedOCSPRepository ocspRepository,
			ISignerCertificateRepository signerCertRepository)
			throws UnsuportedCommitmentException {
		// Same as the constructor above, but the phase is built with a null language.
		this(createPhase(policy, null, commitmentTypeIdentifier),
				certificateManager, crlManager, crlRepository, ocspRepository,
				signerCertRepository);
	}

	/**
	 * The commitment is set only after the phase exists, because setCommitment is an instance call
	 * on it and may reject the identifier.
	 */
	private static SigningProcessPhase1 createPhase(ETSISignaturePolicy policy,
			String language, ASN1ObjectIdentifier commitmentTypeIdentifier)
			throws UnsuportedCommitmentException {
		SigningProcessPhase1 phase1 = new SigningProcessPhase1(policy, language);
		phase1.setCommitment(commitmentTypeIdentifier);
		return phase1;
	}

	/**
	 * Create and add the mandatory unsigned XAdES attributes.
	 * 
	 * @param externallySigned
	 *            XMLSignedMessage which contains the signer marked with
	 *            SignMark. All attributes in this signer which are mandated by
	 *            the Signature Policy must be already set.
	 * @return the list of certificate statuses of the signer chain.
	 */
	public List addMandatoryUnsignedAttributes(XMLSignedMessage externallySigned)
			throws PolicyBaseSigningException {
		// With no listener, the assuring signer's signature is always verified.
		return addMandatoryUnsignedAttributes(externallySigned, null);
	}

	public List addMandatoryUnsignedAttributes(
			XMLSignedMessage externallySigned, ISigningListener listener)
			throws PolicyBaseSigningException {
		Date now = new Date();

		// The policy's date of issue must be strictly earlier than the current time; a policy
		// issued at this instant or later aborts the call before any signer is searched.
		if (phase.getSignPolicy().getDateOfIssue().before(now) == false) {
			throw new PolicyBaseSigningException(StringTable.get(82141));
		}

		// 1) locate the assuring signer
		XMLSignerInformation assuringSigner = findAssuringSigner(externallySigned);
		// findAssuringSigner has already removed the SignMark, so the message no longer marks this
		// signer even if a later step throws.
		if (assuringSigner == null) {
			throw new PolicyBaseSigningException(StringTable.get(82187));
		}

		boolean verifyAssuringSigner = true;

		// A listener may return false to skip signature verification for a signer it regards as
		// incomplete; the certificate, attribute and chain checks still run.
		if (listener != null) {
			verifyAssuringSigner = listener
					.checkIncompleteCMSSignerInformation(assuringSigner);
		}

		// 2) locate assuring signer certificate
		X509CertificateImpl assuringSignerCert = extractSigningCertificate(assuringSigner);

		// 3) get the certificates of the chain, without the assuring signer
		// certificate
		X509CertificateImpl[] certs = extractCertificates(assuringSigner,
				assuringSignerCert);

		// 4) verify assuring signer
		if (verifyAssuringSigner) {
			try {
				// Verification uses the certificate resolved from the SigningCertificate property,
				// not any certificate taken from CertificateValues; any failure is wrapped in a
				// PolicyBaseSigningException.
				assuringSigner.verifySignature(assuringSignerCert);
			} catch (Exception e) {
				throw new PolicyBaseSigningException(StringTable.get(82242), e);
			}
		}

		// 5) check the mandatory signed attributes
		checkMandatedAttributes(assuringSigner, assuringSignerCert, certs);

		// Add the remaining properties
		try {
			// extractCertificates has already removed CertificateValues from the unsigned
			// properties, so the issuer list passed here excludes the signer certificate, and a
			// rebuilt CertificateValues can be added without a duplicate-property error.
			return addUnsignedAttributes(assuringSigner, assuringSignerCert,
					certs);
		} catch (PropertyAlreadyDefinedException e) {
			throw new PolicyBaseSigningException(e);
		}

	}

	/**
	 * Every signed attribute the policy mandates for the signer must be present, except
	 * CounterSignature, which is allowed to be missing. The signature policy identifier found in
	 * the signed properties must then identify the phase's policy. The last two parameters are not
	 * read.
	 */
	private void checkMandatedAttributes(XMLSignerInformation assuringSigner,
			X509CertificateImpl assuringSignerCert, X509CertificateImpl[] certs)
			throws PolicyBaseSigningException {
		// Check for mandatory signed attributes in assuringSigner
		List mandatedSignedAttributes = phase.signerAndVerifierRules
				.getSignerMandatedSignedAttr();
		PropertiesList signedAttr = assuringSigner
				.getSignedSignatureProperties();

		for (int i = 0; i < mandatedSignedAttributes.size(); i++) {
			String propType = (String) (mandatedSignedAttributes.get(i));
			// Example: with mandated types A, CounterSignature and B, and only A present, the loop
			// passes A, tolerates CounterSignature and throws on B, naming B in the message.
			if (signedAttr.getProperty(propType) == null) {
				// A missing CounterSignature is not an error
				if (!propType.equals(CounterSignature.Type)) {
					throw new PolicyBaseSigningException(StringTable.get(85397)
							+ propType + StringTable.get(85429));
				}
			}
		}

		// Check for SignaturePolicyIdentifier

		if (!((SignaturePolicyIdentifier) (assuringSigner
				.getSignedSignatureProperties()
				.getProperty(SignaturePolicyIdentifier.Type)))
				.identify(phase.getSignPolicy())) {
			// Reached when the SignaturePolicyIdentifier carried by the signer does not identify
			// the policy this phase was built for.
			throw new PolicyBaseSigningException(StringTable.get(85446));
		}
	}

	private X509CertificateImpl[] extractCertificates(
			XMLSignerInformation assuringSigner,
			X509CertificateImpl assuringSignerCert)
			throws PolicyBaseSigningException {
		PropertiesList unsignedProperties = assuringSigner
				.getUnsignedSignatureProperties();

		// The CertificateValues property is a precondition: without it there is no source for the
		// chain, so the call fails here.
		if (unsignedProperties == null || unsignedProperties.size() == 0
				|| unsignedProperties.getProperty(CertificateValues.Type) == null) {
			throw new PolicyBaseSigningException(StringTable.get(85582));
		}
		CertificateValues certValues = (CertificateValues) unsignedProperties
				.getProperty(CertificateValues.Type);
		List otherPropertiesType = phase.signerAndVerifierRules
				.getSignerMandatedUnsignedAttr();

		// Removing the property means the signer carries CertificateValues again only if
		// addCertificateValues runs later, which happens only when the policy mandates it.
		unsignedProperties.removeProperty(CertificateValues.Type);
		// filtra os certificados, removendo o próprio certificado do assinante.
		X509CertificateImpl[] certs = certValues.getCertificatesList();
		List certList = new ArrayList(certs.length);
		for (int i = 0; i < certs.length; i++) {
			// Uses X509CertificateImpl.equals, so every copy equal to the signer certificate is
			// dropped while the remaining order is kept. Example: values [S, I1, Root] with signer
			// S give [I1, Root].
			if (!(assuringSignerCert.equals(certs[i]))) {
				certList.add(certs[i]);
			}
		}
		return (X509CertificateImpl[]) certList
				.toArray(new X509CertificateImpl[certList.size()]);
	}

	/**
	 * Returns the first signer marked with SignMark, removing the mark.
	 */
	private XMLSignerInformation findAssuringSigner(XMLSignedMessage externallySigned) {
		// Scans signers in list order and returns the first whose unsigned properties hold a
		// SignMark; signers with no or empty unsigned properties are skipped, and null is returned
		// when none is marked.
		XMLSignerInformation assuringSigner = null;
		Iterator signers = externallySigned.getSignerInfoList().listIterator();
		while (signers.hasNext()) {
			XMLSignerInformation signer = (XMLSignerInformation) signers.next();
			PropertiesList unsignedProperties = signer
					.getUnsignedSignatureProperties();

			if (unsignedProperties != null && unsignedProperties.size() > 0
					&& unsignedProperties.getProperty(SignMark.Type) != null) {
				// Removing the mark changes the message: a second call returns the next marked
				// signer or null.
				unsignedProperties.removeProperty(SignMark.Type);
				assuringSigner = signer;
				break;
			}
		}
		return assuringSigner;
	}

	/**
	 * Checks for valid status for the certificate.
	 * 
	 * @param endEntityCertificate
	 *            the certificate being validated
	 * @param trustedIssuers
	 *            the trust points considered trustable
	 */
	List checkCertificateChain(IRevocationRules revocationRules,
			ITrustCondition trustCondition,
			X509CertificateImpl endEntityCertificate,
			X509CertificateImpl[] trustedIssuers, Date baseDate,
			SigningTimeSource baseDateSource) throws PolicyBaseSigningException {

		// Statuses are collected in chain order: the end entity, each CA, and then the top CA
		// checked against a trust point when an issuing one is found. Example: issuers [I0, I1]
		// check the end entity against I0, I0 against I1, then I1 against its trust point, giving
		// up to three statuses. trustedIssuers[0] is read unconditionally, so at least one issuer
		// is required.
		List certificateStatuses = new ArrayList();
		// INFO: Certificado do assinante
		int currentIndex = 0;
		// The end-entity rule applies only to the first certificate; every later check uses the CA
		// rule.
		EnuRevReqType revocationRule = revocationRules.getRevocationRules()
				.getEndCertRevReq();

		CertificateStatus status = checkRevocationStatus(endEntityCertificate,
				trustedIssuers[currentIndex], revocationRule, baseDate,
				baseDateSource);

		if (status.getStatus() != CertificateStatus.STATUS_OK) {
			CertificateVerifierException[] exceptions = status
					.getExceptionList();
			// throwException becomes true when there are no listeners, or when any listener
			// returns false for any exception; every listener sees every exception. If all
			// listeners accept, the failing status is still recorded and the loop continues. A
			// non-OK status with a null exception list throws nothing.
			boolean throwException = false;
			for (int i = 0; ((exceptions != null) && (i < exceptions.length)); i++) {

				if (listeners.size() > 0) {
					for (int j = 0; j < listeners.size(); j++) {
						if (!((PolicySignatureExceptionListener) listeners
								.get(j)).checkException(exceptions[i])) {
							throwException = true;
						}
					}
				} else {
					throwException = true;
				}
			}
			if (throwException) {
				// The message and cause use only the first exception, even when a later one was
				// the one rejected.
				throw new PolicyBaseSigningException(
						StringTable.get(81977) + exceptions[0].getMessage(),
						exceptions[0]);
			}
		}
		certificateStatuses.add(status);

		// INFO: Certificado das autoridades certificadoras
		revocationRule = revocationRules.getRevocationRules()
				.getCaCerts();

		// Each CA at index i is checked against the certificate at i + 1; with a single issuer the
		// loop body never runs.
		for (int i = 0; i < trustedIssuers.length - 1; i++) {
			status = checkRevocationStatus(trustedIssuers[i],
					trustedIssuers[i + 1], revocationRule, baseDate,
					baseDateSource);
			if (status.getStatus() != CertificateStatus.STATUS_OK) {
				CertificateVerifierException[] exceptions = status
						.getExceptionList();
				boolean throwException = false;
				for (int j = 0; (((exceptions != null) && (j < exceptions.length))); j++) {

					if (listeners.size() > 0) {
						for (int k = 0; k < listeners.size(); k++) {
							if (!((PolicySignatureExceptionListener) listeners
									.get(k)).checkException(exceptions[j])) {
								throwException = true;
							}
						}
					} else {
						throwException = true;
					}
				}
				if (throwException) {
					throw new PolicyBaseSigningException(
							StringTable.get(81977) + exceptions[0].getMessage(),
							exceptions[0]);
				}
			}
			certificateStatuses.add(status);
		}

		// Callers pass the same object as both revocationRules and trustCondition, so the trust
		// points come from the same rule set as the revocation requirements.
		X509CertificateImpl[] tps = trustCondition.getTrustConditionRules()
				.getTrustPoints();
		X509CertificateImpl issuer = null;
		// Verifica qual dos certificados é o emissor
		for (int i = 0; i < tps.length
				&& (!trustedIssuers[trustedIssuers.length - 1].getSubject()
						.equals(tps[i].getSubject())); i++) {
			// The search stops early at the first trust point whose subject equals the top
			// certificate's subject, because the top certificate is then itself a trust point.
			// Before that, a candidate must have the top certificate's issuer as its subject and a
			// key that verifies the top certificate. A failed verification is swallowed and the
			// next candidate is tried.
			if (trustedIssuers[trustedIssuers.length - 1].getIssuer().equals(
					tps[i].getSubject())) {
				try {
					trustedIssuers[trustedIssuers.length - 1].verify(tps[i]
							.getPublicKey());
					issuer = tps[i];
					break;
				} catch (Exception e) {
				}
			}
		}
		// When no issuing trust point is found, including the case where the top certificate is
		// itself a trust point, no further status is added and nothing is thrown.
		if (issuer != null) {
			status = checkRevocationStatus(
					trustedIssuers[trustedIssuers.length - 1], issuer,
					revocationRule, baseDate, baseDateSource);

			// Unlike the checks above, the listeners are not consulted here, so any non-OK status
			// for the top certificate aborts the call.
			if (status.getStatus() != CertificateStatus.STATUS_OK) {
				CertificateVerifierException[] exceptions = status
						.getExceptionList();
				throw new PolicyBaseSigningException(
						StringTable.get(82075) + exceptions[0].getMessage(),
						exceptions[0]);
			}
			certificateStatuses.add(status);
		}
		return certificateStatuses;
	}

	private CertificateStatus checkRevocationStatus(
			X509CertificateImpl certificate, X509CertificateImpl issuer,
			EnuRevReqType revocationRule, Date baseDate,
			SigningTimeSource baseDateSource) {

		// The status starts with the caller's base date and its source; the revocation rule then
		// decides which OCSP and CRL checks fill it.
		CertificateStatus status = new CertificateStatus();
		status.setCertificate(certificate);
		status.setBaseDate(baseDate);
		status.setBaseDateSource(baseDateSource);
		if (useCrlInfo) {
			int result;
			switch (revocationRule) {
			case EITHERCHECK:
				// For this rule an unknown OCSP answer is not treated as revoked. An
				// UnknownCertificateStatusException leaves result at NOT_VERIFIED, which sends the
				// check to the CRL.
				revocationVerifier.setUnkownAsRevoked(false);
				result = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;
				if (!bypassOCSPIfPossible) {
					// checa status de revocação com OCSP
					try {
						result = revocationVerifier.checkOCSPStatus(status,
								issuer);
					} catch (UnknownCertificateStatusException e) {
						// unknownAsrevoked = false
					}
				}
				// caso retorne NOT_VERIFIED, checar com a CRL
				if (result == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED) {
					// The CRL fallback replaces the status object, dropping anything the OCSP
					// attempt recorded. The new status carries the current time as its base date
					// and no base-date source, instead of the caller's values.
					status = new CertificateStatus();
					status.setCertificate(certificate);
					status.setBaseDate(new Date());
					revocationVerifier.checkCRLStatus(status, issuer);
				} else {
					// An OCSP result other than revoked or not-verified leaves the status as
					// checkOCSPStatus filled it, and no CRL is consulted.
					if (result == RevocationStateVerifier.OCSP_STATUS_REVOKED) {
						status.addException(new RevocationException(
								SDKResourceBundle.getInstance().getString(
										StringTable.get(-12513))));
					}
				}
				break;
			case CLRCHECK:
				// Only the CRL is checked; no OCSP query is made.
				revocationVerifier.checkCRLStatus(status, issuer);
				break;
			case BOTHCHECK:
				// OCSP must give an answer. A missing or revoked answer adds an exception and
				// skips the CRL; only an answer that is neither revoked nor missing goes on to the
				// CRL check as well.
				result = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;
				try {
					result = revocationVerifier.checkOCSPStatus(status, issuer);
				} catch (UnknownCertificateStatusException e) {
				}
				if (result == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED) {
					status.addException(new RevocationException(
							StringTable.get(82117)));
				} else {
					if (result == RevocationStateVerifier.OCSP_STATUS_REVOKED) {
						status.addException(new RevocationException(
								SDKResourceBundle.getInstance().getString(
										StringTable.get(-12513))));
					} else {
						revocationVerifier.checkCRLStatus(status, issuer);
					}
				}
				break;
			case OCSPCHECK:
				// Same OCSP handling as BOTHCHECK, but no CRL check follows any answer.
				result = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;
				try {
					result = revocationVerifier.checkOCSPStatus(status, issuer);
				} catch (UnknownCertificateStatusException e) {
				}
				if (result == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED) {
					status.addException(new RevocationException(
							StringTable.get(82117)));
				} else {
					if (result == RevocationStateVerifier.OCSP_STATUS_REVOKED) {
						status.addException(new RevocationException(
								SDKResourceBundle.getInstance().getString(
										StringTable.get(-12513))));
					}
				}
				break;
			}
		}
		// A rule value matching none of the four cases, or useCrlInfo set to false, returns the
		// status with only certificate and base date set.
		return status;
	}

	/**
	 * Locates the certificate referenced by the SigningCertificate property
	 * and checks its digest.
	 */
	private X509CertificateImpl extractSigningCertificate(
			XMLSignerInformation assuringSigner)
			throws PolicyBaseSigningException {
		X509CertificateImpl assuringSignerCert = null;

		PropertiesList signedProperties = assuringSigner
				.getSignedSignatureProperties();
		// Signed properties are required because the signing certificate is identified only
		// through the SigningCertificate property.
		if (signedProperties == null || signedProperties.size() == 0) {
			throw new PolicyBaseSigningException(StringTable.get(85614));
		}

		byte[] signingCertDigest = null;
		String digestMethodOID = null;
		// Candidates come only from the KeyInfo certificate set; CertificateValues is not
		// searched.
		XMLCertificateSet candidates = assuringSigner.getKeyInfo()
				.getCertificateSet();
		SigningCertificate signingCertificate = (SigningCertificate) signedProperties
				.getProperty(SigningCertificate.Type);

		if (signingCertificate != null) {
			List certList = signingCertificate.getCertList();
			// Only the first Cert entry is used to identify the signer; later entries are ignored.
			if (certList == null || certList.size() < 1) {
				throw new PolicyBaseSigningException(StringTable.get(106480));
			}
			IssuerSerial issuerSerial = ((Cert) certList.get(0))
					.getIssuerSerial();

			if (issuerSerial == null) {
				throw new PolicyBaseSigningException(StringTable.get(106507));
			}
			BigInteger serialNumber = issuerSerial.getSerialNumber();
			String issuer = issuerSerial.getIssuer();
			// The certificate is located by serial number and issuer first, and only then is its
			// digest compared with the declared one.
			assuringSignerCert = findCertificate(candidates, serialNumber,
					issuer);
			signingCertDigest = ((Cert) certList.get(0)).getCertDigest()
					.getDigestValue();
			digestMethodOID = ((Cert) certList.get(0)).getCertDigest()
					.getDigestMethod();
			if (assuringSignerCert == null) {
				throw new PolicyBaseSigningException(StringTable.get(85803));
			}
			// The property stores the digest method as a URI, so it is translated to a JCE
			// algorithm name before hashing.
			verifyCertificateDigest(assuringSignerCert, signingCertDigest,
					JCEMapper.translateURItoJCEID(digestMethodOID));
		} else {
			throw new PolicyBaseSigningException(StringTable.get(106541));
		}
		// Salvamos o certificado e ignoramos qualquer erro ao gravar.
		if (signerCertRepository != null) {
			try {
				signerCertRepository.storeSignerCert(signingCertDigest,
						assuringSignerCert);
			} catch (SignerCertRepositoryException e) {
			}
		}

		return assuringSignerCert;
	}

	/**
	 * Verifies the hash of the certificate.
	 * 
	 * @param assuringSignerCert
	 *            The certificate.
	 * @param signingCertDigest
	 *            The declared hash of the certificate.
	 */
	private void verifyCertificateDigest(X509CertificateImpl assuringSignerCert, byte[] signingCertDigest, String digestMethod) throws PolicyBaseSigningException {
		// Hashes the full DER encoding and compares it byte for byte with the declared digest. An
		// encoding failure is reported with the same message as a mismatch, while an unknown
		// algorithm gets its own message that includes the algorithm name.
		try {
			MessageDigest digest = MessageDigest
			.getInstance(digestMethod);
			digest.update(assuringSignerCert.getEncoded());
			byte[] digestValue = digest.digest();
			if (!Arrays.equals(
					signingCertDigest,
					digestValue)) {
				throw new PolicyBaseSigningException(
						StringTable.get(85834));
			}
		} catch (CertificateEncodingException e) {
			throw new PolicyBaseSigningException(
					StringTable.get(85834), e);
		} catch (NoSuchAlgorithmException e) {
			throw new PolicyBaseSigningException(
					StringTable.get(85868) + digestMethod
							+ StringTable.get(33), e);
		}
	}

	/**
	 * Finds the certificate with the given serial number whose issuer name, or
	 * one of its subject alternative names, matches the given issuer.
	 */
	private X509CertificateImpl findCertificate(XMLCertificateSet candidates,
			BigInteger serialNumber, String issuer) {
		// The serial number must match first. The issuer is then compared exactly and
		// case-sensitively with the certificate's reversed issuer name; failing that, each subject
		// alternative name is compared ignoring case. Example: a candidate with the right serial
		// whose issuer name differs but whose SAN holds a directory name equal to the issuer
		// ignoring case is returned. The first match in iteration order wins, and null means none
		// matched.
		X509CertificateImpl retCert = null;

		for (Iterator it = candidates.iterator(); it.hasNext();) {
			X509CertificateImpl cert = (X509CertificateImpl) (it.next());
			if (cert.getSerialNumber().equals(serialNumber)) {
				if (issuer.equals(cert.getIssuer().getReversedName())) {
					retCert = cert;
					break;
				} else {
					// Verificando subject alternative name
					X509SubjectAltNameExtension subjectAltName = (X509SubjectAltNameExtension) cert
							.getExtensions().getExtension(
									X509SubjectAltNameExtension.OID);
					if (subjectAltName != null) {
						for (X509GeneralName objGen : subjectAltName.getNames()
								.getNames()) {
							String name = null;
							// String-valued names use their text and directory names their
							// reversed form; any other general-name kind yields null and is
							// skipped.
							if (objGen instanceof X509StringGeneralName) {
								name = ((X509StringGeneralName) objGen)
										.getText();
							} else if (objGen instanceof X509DirectoryName) {
								name = ((X509DirectoryName) objGen).getName()
										.getReversedName();
							}
							if ((name != null)
									&& (name.equalsIgnoreCase(issuer))) {
								retCert = cert;
							}
						}
					}
				}
			}
			// Stops the outer scan as soon as a SAN entry matched, since the inner loop does not
			// break.
			if (retCert != null) {
				break;
			}
		}
		return retCert;
	}

	/**
	 * Uses chain[0] as the end entity certificate and the rest of the chain as
	 * its issuers.
	 */
	List addUnsignedAttributesForChain(XMLSignerInformation assuringSigner,
			X509CertificateImpl[] chain) throws PolicyBaseSigningException,
			PropertyAlreadyDefinedException {
		// chain[0] is the end entity and the rest become its issuers. Example: [EE, CA, Root]
		// gives issuers [CA, Root]. checkCertificateChain reads issuer index 0, so the chain needs
		// at least two certificates.
		X509CertificateImpl[] trustedIssuers = new X509CertificateImpl[chain.length - 1];
		System.arraycopy(chain, 1, trustedIssuers, 0, trustedIssuers.length);
		return addUnsignedAttributes(assuringSigner, chain[0], trustedIssuers);
	}

	/**
	 * Checks the signer certificate chain and adds the mandated unsigned
	 * properties.
	 */
	List addUnsignedAttributes(XMLSignerInformation assuringSigner,
			X509CertificateImpl endEntityCertificate,
			X509CertificateImpl[] trustedIssuers)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {

		// The local clock is the base date for revocation checks unless a signature time-stamp or
		// an accepted future signing time replaces it below.
		Date baseDate = new Date(); // local time is default
		SigningTimeSource baseDateSource = SigningTimeSource.LOCAL_TIME;
		List mandatedUnsignedAttributes;

		mandatedUnsignedAttributes = phase.signerAndVerifierRules
				.getSignerMandatedUnsignedAttr();
		// When the mandated list contains this string-table entry, a signature time-stamp is
		// requested before the chain check. Its generation time then becomes the base date, with
		// the time-stamp as the source. The request also runs queryTimeStamp, which overwrites the
		// TSA status field.
		if (mandatedUnsignedAttributes
				.contains(StringTable.get(102263))) {
			// must be generated a fresh timestamp using the current local time
			// as a base
			// OBS: usando a data do timestamp como a base atual para
			// verificacoes
			baseDate = addSignatureTimeStamp(assuringSigner);
			baseDateSource = SigningTimeSource.SIGNATURE_TIME_STAMPING;
		}

		// Verificar se existe um signing time no futuro: se algum listener
		// aceitar, a data base do processamento será ela.
		PropertiesList signedSignatureProperties = assuringSigner.getSignedSignatureProperties();
		if (signedSignatureProperties != null) {
			SigningTime signingTimeObj = (SigningTime) (signedSignatureProperties.getProperty(SigningTime.Type));
			if (signingTimeObj != null) {
				Date signingTime = signingTimeObj.getSigningTime();
				// Only a signing time strictly later than the base date is considered, and the
				// first listener that accepts it wins. Example: base 10:00 from the time-stamp and
				// signing time 10:05; if a listener accepts, the base becomes 10:05 with source
				// SIGNING_TIME_ATTR. If none accepts, 10:00 stays.
				if (signingTime.after(baseDate)) {
					boolean useSigningTime = false;
					for (Iterator it = listeners.iterator(); it.hasNext();) {
						PolicySignatureExceptionListener psel = (PolicySignatureExceptionListener) it.next();
						if (psel.useSigningTimeInFuture(signingTime, baseDate)) {
							useSigningTime = true;
							baseDateSource = SigningTimeSource.SIGNING_TIME_ATTR;
							break;
						}
					}
					if (useSigningTime) {
						baseDate = signingTime;
					}
				}
			}
		}

		// A rejected chain throws before any property below is added; by then only the signature
		// time-stamp may already have been added.
		List certificateStatuses = this.checkCertificateChain(
				phase.signingCertTrustCondition,
				phase.signingCertTrustCondition, endEntityCertificate,
				trustedIssuers, baseDate, baseDateSource);

		// Properties are added in this fixed order, so each later time-stamp is requested after
		// the earlier properties are already in the unsigned list.
		if (mandatedUnsignedAttributes
				.contains(CompleteCertificateRefs.Type)) {
			// The references cover only the issuers; the end-entity certificate is not included.
			addCompleteCertificateRefs(assuringSigner, trustedIssuers);
		}

		if (mandatedUnsignedAttributes
				.contains(CompleteRevocationRefs.Type)) {
			// Revocation references are built from the signer chain statuses just computed, not
			// from the TSA status field.
			addCompleteRevocationRefs(assuringSigner, certificateStatuses);
		}

		if (mandatedUnsignedAttributes
				.contains(StringTable.get(102282))) {
			addSigAndRefsTimeStamp(assuringSigner);
		}

		if (mandatedUnsignedAttributes
				.contains(StringTable.get(102302))) {
			addRefsOnlyTimeStamp(assuringSigner);
		}

		if (mandatedUnsignedAttributes
				.contains(CertificateValues.Type)) {
			// Rebuilt from the issuers only, so the signer certificate stays out, matching what
			// extractCertificates removed.
			addCertificateValues(assuringSigner, trustedIssuers);
		}

		if (mandatedUnsignedAttributes
				.contains(RevocationValues.Type)) {
			addRevocationValues(assuringSigner, certificateStatuses);
		}

		if (mandatedUnsignedAttributes
				.contains(StringTable.get(90061))) {
			addArchiveTimeStamp(assuringSigner);
		}

		if (mandatedUnsignedAttributes
				.contains(StringTable.get(106377))) {
			// This time-stamp forces validation data even when no strategy is set.
			addTimeStamp(assuringSigner);
		}

		// Returns the local signer chain statuses; the field of the same name holds only the last
		// TSA chain.
		return certificateStatuses;
	}

	/**
	 * @param assuringSigner
	 * @throws PolicyBaseSigningException
	 * @throws PropertyAlreadyDefinedException
	 */
	void addRefsOnlyTimeStamp(XMLSignerInformation assuringSigner)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// Validation data is added only when a strategy is configured, because it is not forced.
		RefsOnlyTimeStamp timestamp = new RefsOnlyTimeStamp();
		this.applyTimeStamp(assuringSigner, timestampHashAlg, timestamp);
		this.addValidationData(assuringSigner, timestamp, false);
	}

	void addTimeStamp(XMLSignerInformation assuringSigner)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// Passing true forces validation data for this time-stamp even when no strategy is set.
		ArchiveTimeStamp timestamp = new ArchiveTimeStamp();
		this.applyTimeStamp(assuringSigner, timestampHashAlg, timestamp);
		this.addValidationData(assuringSigner, timestamp, true);
	}

	void addValidationData(XMLSignerInformation assuringSigner,
			XAdESTimeStamp timestamp, boolean forceValidationData) {
		// Works on the TSA chain statuses left by the last queryTimeStamp and does nothing when
		// there are none. With no strategy it returns unless forced; a forced call with no
		// strategy takes the branch that adds everything.
		if (this.certificateStatuses != null
				&& this.certificateStatuses.size() > 0) {
			if ((this.tspValidationDataStrategy == null) && !forceValidationData) {
				return;
			}
			PropertiesList unsignedProperties = unsignedProperties(assuringSigner);
			ValidationData validationData = new ValidationData();
			CertificateValues certificateValues = new CertificateValues();
			RevocationValues revocationValues = new RevocationValues();

			// Filtrar para ONLY_SUFFICIENT_DATA
			if (this.tspValidationDataStrategy == TSPValidationDataStrategy.ONLY_SUFFICIENT_DATA) {
				Set certSet = new HashSet();
				Set setCrl = new HashSet();
				Set setOC = new HashSet();
				// A token that fails to decode leaves the sets partial, so more data is added
				// rather than less.
				try {
					this.collectCertificates(timestamp.getToken(), certSet);
					this.collectCrls(timestamp.getToken(), setCrl);
				} catch (DecodingException e) {
					// Do nothing
				}

				List l = unsignedProperties.getProperties();
				for (Iterator it = l.iterator(); it.hasNext();) {
					XadesElement element = (XadesElement) (it.next());
					if (element.getElementType()
							.equals(ValidationData.Type)) {
						ValidationData validationDataTmp = (ValidationData) element;
						CertificateValues certificateValuesTmp = validationDataTmp.getCertValues();
						if (certificateValuesTmp != null
								&& certificateValuesTmp.hasValues()) {
							certSet.addAll(certificateValuesTmp.getCertValuesList());
						}
						RevocationValues revocationValuesTmp = validationDataTmp.getRevValues();
						if (revocationValuesTmp != null
								&& revocationValuesTmp.hasValues()) {

							// CRL
							List lCrl = revocationValuesTmp.getCRLValues();
							if (lCrl != null) {
								setCrl.addAll(lCrl);
							}
							// OCSP
							List lOC = revocationValuesTmp.getOCSPValues();
							if (lOC != null) {
								setOC.addAll(lOC);
							}
						}
					}
				}
				for (Iterator it = this.certificateStatuses.iterator(); it
						.hasNext();) {
					CertificateStatus status = (CertificateStatus) (it.next());
					X509CertificateImpl cert = status.getCertificate();
					// Membership relies on the equals and hashCode of the certificate, CRL and
					// OCSP objects.
					if (!certSet.contains(cert)) {
						certificateValues.addCert(cert);
					}
					X509CRLImpl[] crls = status.getCrlInfo();
					if (crls != null) {
						for (int i = 0; i < crls.length; i++) {

							X509CRLImpl crl = crls[i];
							if (!setCrl.contains(crl)) {
								revocationValues.addCRL(crl);
							}
						}
					}
					OCSPResponse ocspResp = status.getOcspInfo();
					if (ocspResp != null) {
						if (!setOC.contains(ocspResp)) {
							revocationValues.addOCSPResponse(ocspResp);
						}
					}
				}
			} else {
				for (Iterator it = this.certificateStatuses.iterator(); it
						.hasNext();) {
					CertificateStatus status = (CertificateStatus) (it.next());
					certificateValues.addCert(status.getCertificate());
					X509CRLImpl[] crls = status.getCrlInfo();
					if (crls != null) {
						for (X509CRLImpl crl : crls) {
							revocationValues.addCRL(crl);
						}
					}
					if (status.getOcspInfo() != null) {
						revocationValues.addOCSPResponse(status.getOcspInfo());
					}
				}
			}
			// An empty ValidationData element is never written; it is added only when it holds
			// certificates or revocation values.
			boolean add = false;
			if (certificateValues.hasValues()) {
				validationData.setCertValues(certificateValues);
				add = true;
			}

			if (revocationValues.hasValues()) {
				validationData.setRevValues(revocationValues);
				add = true;
			}
			// Add ValidationData
			if (add) {
				// A PropertyAlreadyDefinedException is swallowed, so in that case the validation
				// data is silently not added.
				try {
					unsignedProperties.addProperty(validationData, false);
				} catch (PropertyAlreadyDefinedException e) {
					// Do nothing
				}
			}
		}
	}

	/**
	 * Adds the CRLs of the token to the given set.
	 */
	void collectCrls(TSPToken token, Set setCrl) {
		// A null or empty CRL set leaves the target set unchanged.
		CertificateRevocationSet crlSet = token.getCRLSet();
		if (crlSet != null && crlSet.size() > 0) {
			for (Iterator it = crlSet.iterator(); it.hasNext();) {
				X509CRLImpl crl = (X509CRLImpl) it.next();
				setCrl.add(crl);
			}
		}
	}

	/**
	 * Adds the certificates of the token to the given set.
	 */
	void collectCertificates(TSPToken token, Set certSet) {
		// A null or empty certificate set leaves the target unchanged; each certificate is cast to
		// X509CertificateImpl.
		CertificateSet certSet2 = token.getCertificateSet();
		if (certSet2 != null && certSet2.size() > 0) {
			X509Certificate[] certs = certSet2
					.getCertificates();
			for (int i = 0; i < certs.length; i++) {
				certSet.add((X509CertificateImpl) certs[i]);
			}
		}
	}

	/**
	 * @param assuringSigner
	 * @throws PolicyBaseSigningException
	 * @throws PropertyAlreadyDefinedException
	 */
	void addArchiveTimeStamp(XMLSignerInformation assuringSigner)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// Validation data is added only when a strategy is configured, because it is not forced.
		ArchiveTimestamp timeStamp = new ArchiveTimestamp();
		this.applyTimeStamp(assuringSigner, timestampHashAlg, timeStamp);
		this.addValidationData(assuringSigner, timeStamp, false);
	}

	private byte[] computeDigest(ListByteSource source, String hashAlgorithm)
			throws NoSuchAlgorithmException, ByteSourceException {
		// Reads in 2048-byte chunks until readBytes returns zero or less. Example: 5000 bytes are
		// hashed as 2048, 2048 and 904. The stream is closed after the last read.
		MessageDigest sum = MessageDigest.getInstance(hashAlgorithm);
		ByteSourceStream stream = source.getReadStream();
		byte[] bytes = new byte[2048];
		int read = 0;
		while ((read = stream.readBytes(bytes)) > 0) {
			sum.update(bytes, 0, read);
		}
		stream.close();
		return sum.digest();
	}

	/**
	 * 
	 * @param assuringSigner
	 * @param certificateStatuses
	 * @throws PropertyAlreadyDefinedException
	 */
	void addRevocationValues(XMLSignerInformation assuringSigner,
			List certificateStatuses) throws PropertyAlreadyDefinedException {

		// Any existing RevocationValues is replaced. CRLs and then the OCSP response of each
		// status are added in chain order.
		PropertiesList unsignedProperties = unsignedProperties(assuringSigner);

		if (unsignedProperties.getProperty(RevocationValues.Type) != null) {
			unsignedProperties.removeProperty(RevocationValues.Type);
		}

		RevocationValues revocationValues = new RevocationValues();

		for (int i = 0; i < certificateStatuses.size(); i++) {

			X509CRLImpl certRevInfo[] = ((CertificateStatus) certificateStatuses
					.get(i)).getCrlInfo();

			// The CRL info of a status may be null, as in addValidationData.
			for (int j = 0; certRevInfo != null && j < certRevInfo.length; j++) {
				revocationValues.addCRL(certRevInfo[j]);
			}

			OCSPResponse ocspResponse = ((CertificateStatus) certificateStatuses
					.get(i)).getOcspInfo();
			if (ocspResponse != null) {
				revocationValues.addOCSPResponse(ocspResponse);
			}
		}
		unsignedProperties.addProperty(revocationValues, true);
	}

	void addCertificateValues(XMLSignerInformation assuringSigner,
			X509CertificateImpl[] chain) throws PropertyAlreadyDefinedException {

		// Any existing CertificateValues is replaced by one holding exactly the given
		// certificates.
		PropertiesList unsignedProperties = unsignedProperties(assuringSigner);
		if (unsignedProperties.getProperty(CertificateValues.Type) != null) {
			unsignedProperties.removeProperty(CertificateValues.Type);
		}

		CertificateValues certValues = new CertificateValues();
		certValues.addAllCerts(chain);
		unsignedProperties.addProperty(certValues, true);
	}

	/**
	 * @param assuringSigner
	 * @throws PolicyBaseSigningException
	 * @throws PropertyAlreadyDefinedException
	 */
	void addSigAndRefsTimeStamp(XMLSignerInformation assuringSigner)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// Validation data is added only when a strategy is configured, because it is not forced.
		SigAndRefsTimeStamp timestamp = new SigAndRefsTimeStamp();
		this.applyTimeStamp(assuringSigner, timestampHashAlg, timestamp);
		this.addValidationData(assuringSigner, timestamp, false);
	}

	public ContentTimeStampResult createContentTimeStamp(
			CMSRawMessage tobeStamped, String digestAlgorithmID)
			throws NoSuchAlgorithmException, PolicyBaseSigningException {
		// The message bytes are wrapped in a one-element ListByteSource before hashing. A
		// byte-source read failure becomes a PolicyBaseSigningException, while an unknown
		// algorithm propagates as NoSuchAlgorithmException.
		ContentTimeStampResult res = new ContentTimeStampResult();

		ListByteSource source = null;
		ArrayList sourceList = new ArrayList();
		sourceList.add(tobeStamped.getByteSource());
		source = new ListByteSource(sourceList);

		byte[] hashedMessage = null;
		try {
			hashedMessage = computeDigest(source, digestAlgorithmID);
		} catch (ByteSourceException e) {
			throw new PolicyBaseSigningException(StringTable.get(81513), e);
		}
		return res;
	}

	/**
	 * Adds the complete-revocation-refs property with the CRLs and OCSP
	 * responses of the given statuses, storing them in the repositories.
	 * 
	 * @param assuringSigner
	 * @throws PropertyAlreadyDefinedException
	 * 
	 */

	void addCompleteRevocationRefs(XMLSignerInformation assuringSigner,
			List certificateStatuses) throws PropertyAlreadyDefinedException {

		// Any existing CompleteRevocationRefs is replaced, so repeated calls do not fail on a
		// duplicate property.
		PropertiesList unsignedProperties = unsignedProperties(assuringSigner);

		if (unsignedProperties
				.getProperty(CompleteRevocationRefs.Type) != null) {
			unsignedProperties
					.removeProperty(CompleteRevocationRefs.Type);
		}

		CompleteRevocationRefs completeRevocationRefs = new CompleteRevocationRefs();
		CRLRefs crlRefs = new CRLRefs();
		OCSPRefs ocspRefs = new OCSPRefs();

		for (int i = 0; i < certificateStatuses.size(); i++) {
			X509CRLImpl certRevInfo[] = ((CertificateStatus) certificateStatuses
					.get(i)).getCrlInfo();
			for (int j = 0; certRevInfo != null && j < certRevInfo.length; j++) {
				// Each reference is digested with timestampHashAlg, and that digest keys the
				// repository entry so the full CRL can later be found from the reference; storage
				// errors are ignored.
				CRLRef crlRef = crlRefs.addCrl(certRevInfo[j],
						this.timestampHashAlg);
				try {
					crlRepository.storeCRL(crlRef.getDigestAlgAndValue()
							.getDigestValue(), certRevInfo[j]);
				} catch (ReferencedCRLRepositoryException e) {
				}
			}
			OCSPResponse ocspResponse = ((CertificateStatus) certificateStatuses
					.get(i)).getOcspInfo();
			if (ocspResponse != null) {
				// OCSP responses are referenced and stored the same way as CRLs, keyed by the
				// reference digest.
				OCSPRef ocspRef = ocspRefs.addOCSP(ocspResponse,
						this.timestampHashAlg);
				try {
					ocspRepository.storeOCSPResponse(ocspRef
							.getDigestAlgAndValue().getDigestValue(),
							ocspResponse);
				} catch (ReferencedOCSPRepositoryException e) {
				}
			}
		}

		// Empty CRL or OCSP reference lists are left out, but the CompleteRevocationRefs element
		// itself is added even when both are empty.
		if (crlRefs.size() > 0) {
			completeRevocationRefs.setCRLRefs(crlRefs);
		}
		if (ocspRefs.size() > 0) {
			completeRevocationRefs.setOCSPRefs(ocspRefs);
		}
		unsignedProperties.addProperty(completeRevocationRefs, true);
	}

	/**
	 * Adds the complete-certificate-refs property with references to the
	 * certificates of the chain.
	 * 
	 * @param assuringSigner
	 * @param certChain
	 * @throws PropertyAlreadyDefinedException
	 * 
	 */

	void addCompleteCertificateRefs(XMLSignerInformation assuringSigner,
			X509CertificateImpl[] certChain) throws PropertyAlreadyDefinedException {

		// Any existing CompleteCertificateRefs is replaced; each reference digest uses
		// timestampHashAlg.
		PropertiesList unsignedProperties = unsignedProperties(assuringSigner);

		if (unsignedProperties
				.getProperty(CompleteCertificateRefs.Type) != null) {
			unsignedProperties
					.removeProperty(CompleteCertificateRefs.Type);
		}

		CompleteCertificateRefs completeCertificateRefs = new CompleteCertificateRefs();

		completeCertificateRefs.addAllCerts(certChain,
				this.timestampHashAlg);
		unsignedProperties.addProperty(completeCertificateRefs, false);
	}

	/**
	 * A time-stamp token is generated over the data of the signer and stored
	 * in a signature-time-stamp property of this signer.
	 * 
	 * @param assuringSigner
	 * @return the time of the generated time-stamp token
	 * @throws PropertyAlreadyDefinedException
	 */
	Date addSignatureTimeStamp(XMLSignerInformation assuringSigner)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// Returns the token's generation time, or null when the token cannot be decoded.
		SignatureTimeStamp signatureTimeStamp = new SignatureTimeStamp();
		Date timeStampDate = this.applyTimeStamp(assuringSigner, timestampHashAlg, signatureTimeStamp);
		this.addValidationData(assuringSigner, signatureTimeStamp, false);
		return timeStampDate;
	}

	private Date applyTimeStamp(XMLSignerInformation assuringSigner,
			String digestAlgorithmID, XAdESTimeStamp timestamp)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// The digest URI is translated to a JCE name and the data to stamp are grouped by the
		// time-stamp object itself. The property is added only after a token is set, so a failed
		// request leaves the unsigned list unchanged.
		requestTimeStamp(
				JCEMapper
						.translateURItoJCEID(digestAlgorithmID),
				timestamp.groupDataToBeTimeStamped(assuringSigner), timestamp);
		PropertiesList upl = unsignedProperties(assuringSigner);

		upl.addProperty(timestamp, false);
		try {
			// A token that cannot be decoded still stays attached; only the returned date becomes
			// null.
			return timestamp.getToken().getTokenInfo().getGenTime();
		} catch (DecodingException e) {
			return null;
		}
	}

	private void requestTimeStamp(String timestampDigestAlgorithm,
			byte[] toBeTimeStamped, XAdESTimeStamp timestamp)
			throws PolicyBaseSigningException {
		// An empty pool fails at once with its own message, separate from the error raised when
		// every server failed.
		if (tsaServerPool.count() == 0) {
			throw new PolicyBaseSigningException(StringTable.get(81567));
		}
		TSAServer serverArray[] = tsaServerPool.getTsaServerList();

		for (int currentIndex = 0; currentIndex < serverArray.length; currentIndex++) {

			String protocol = serverArray[currentIndex].getTsaProtocolName();
			String host = serverArray[currentIndex].getTsaHost();
			X509CertificateImpl[] trustPoints = null;
			// Trust points come from the policy's time-stamp trust trees when the phase has that
			// condition, otherwise from the chain configured for the server being tried.
			if (phase.timestampTrustCondition != null) {
				List certList = phase.timestampTrustCondition
						.getTtsCertificateTrustTrees().getCertTrustPoints();
				trustPoints = new X509CertificateImpl[certList.size()];
				for (int i = 0; i < trustPoints.length; i++) {
					ETSICertTrustPoint certTp = (ETSICertTrustPoint) (certList
							.get(i));
					trustPoints[i] = certTp.getTrustPoint();

				}
			} else {
				trustPoints = serverArray[currentIndex].getTsaCertChain();
			}
			try {
				TSPToken token = requestTimeStampToken(
						serverArray[currentIndex], toBeTimeStamped,
						trustPoints, timestampDigestAlgorithm);
				// The first server that returns a validated token wins and the remaining servers
				// are not contacted.
				timestamp.setToken(token);

				return;
			} catch (RequestHandlerException e) {
				// Exceção ignorada para prosseguir no for, tentando criar o
				// TimeStamp com
				// outra autoridade
			} catch (Exception e) {
				// Only RequestHandlerException moves on to the next server; any other failure,
				// such as a policy or validation error, aborts at once without trying the rest.
				throw new PolicyBaseSigningException(e.getMessage(), e);
			}
		}
		// Se passou aqui, houve erro em todas as autoridades
		throw new PolicyBaseSigningException(StringTable.get(81596));
	}

	/**
	 * Creates and attaches an empty list when the signer has none, so callers can add properties
	 * directly.
	 */
	private PropertiesList unsignedProperties(XMLSignerInformation assuringSigner) {
		PropertiesList upl = assuringSigner
				.getUnsignedSignatureProperties();
		if (upl == null) {
			upl = new PropertiesList();
			assuringSigner.setUnsignedSignatureProperties(upl);
		}
		return upl;
	}

	/**
	 * Add a TSA to the pool. The first TSA to success is the one to be used
	 * later.
	 * 
	 * @param host
	 * @param port
	 * @param timeout
	 * @param downloadedCertificatesChain
	 * @throws UnsuportedAlgorithmException
	 * @throws InvalidCertificateChainException
	 * @throws NotCompleteCertificateChainException
	 * @throws TransportValidatorException
	 */
	public void addTSAConfiguration(String host, int port, Integer timeout,
			X509CertificateImpl[] downloadedCertificatesChain)
			throws TransportValidatorException,
			NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		TSAServer tsaServer = null;
		// A null timeout uses the TSAServer constructor without a timeout.
		if (timeout == null) {
			tsaServer = new TSAServer(host, port);
		} else {
			tsaServer = new TSAServer(host, port, timeout.intValue());
		}
		// The chain is attached before delegating so the compliance check can see it.
		tsaServer.setTSACertChain(downloadedCertificatesChain);
		this.addTSAConfiguration(tsaServer);
	}

	/**
	 * Adds a TSA server to the pool.
	 * 
	 * @param tsaServer
	 * @throws UnsuportedAlgorithmException
	 * @throws InvalidCertificateChainException
	 * @throws NotCompleteCertificateChainException
	 * @throws TransportValidatorException
	 */
	public void addTSAConfiguration(TSAServer tsaServer)
			throws TransportValidatorException,
			NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		// Servers already in the pool are skipped. A server is added when it has no chain, when no
		// verifier exists, or when its chain complies; a non-compliant chain drops the server
		// without an error. The first chain element is passed as the TSA certificate.
		if (tsaServer != null && !tsaServerPool.contains(tsaServer)) {
			X509CertificateImpl[] downloadedCertificatesChain = tsaServer
					.getTsaCertChain();
			if (downloadedCertificatesChain == null
					|| timeStampingVerifier == null
					|| timeStampingVerifier.checkChainCompliance(
							downloadedCertificatesChain, null, true)) {
				tsaServerPool.addTsaServer(tsaServer,
						downloadedCertificatesChain != null ? downloadedCertificatesChain[0]
								: null);
			}
		}
	}

	private TSPToken requestTimeStampToken(TSAServer tsaServer,
			byte[] toBeTimeStamped, X509CertificateImpl[] trustingPoints,
			String timestampDigestAlgorithm)
			throws TSPEnvironmentException, TSPEncodingException,
			RequestHandlerException, ValidatorException,
			PolicyBaseSigningException {

		byte[] digest = null;

		MessageDigest currentHashDigest = null;
		try {
			currentHashDigest = MessageDigest.getInstance(timestampDigestAlgorithm);
		} catch (NoSuchAlgorithmException e1) {
			throw new TSPEnvironmentException(e1);
		}
		// Only the digest of the data is sent to the TSA, so the same digest is later given to
		// token validation.
		currentHashDigest.update(toBeTimeStamped);
		digest = currentHashDigest.digest();

		return queryTimeStamp(tsaServer, timestampDigestAlgorithm, digest,
				trustingPoints);
	}

	private TSPToken queryTimeStamp(TSAServer tsaServer,
			String timestampDigestAlgorithm, byte[] digest,
			X509CertificateImpl[] trustingPoints) throws TSPEnvironmentException,
			TSPEncodingException, RequestHandlerException, ValidatorException,
			PolicyBaseSigningException {

		String protocol = tsaServer.getTsaProtocolName();
		String host = tsaServer.getTsaHost();

		String requesterID = StringTable.get(1359) + protocol;
		// The requester is looked up by the host followed by a string-table separator and the
		// protocol name.
		Requester requester = RequesterFactory.getRequester(host + requesterID);
		TSPRequest request = tsaServer.getRequestFactory().createRequest(
				timestampDigestAlgorithm, digest);

		TSPResponse response = requester.query(request);
		// The response is validated before its token is read. A missing token raises
		// RequestHandlerException, so requestTimeStamp moves on to the next server.
		response.validate();
		TSPToken token = response.getToken();
		if (token == null) {
			throw new RequestHandlerException(StringTable.get(81629)
					+ tsaServer.getTsaHost() + StringTable.get(1359)
					+ tsaServer.getTsaProtocolName());
		}
		X509CertificateImpl xmlSignerCert;
		try {			
			// The token signer certificate is resolved through the certificate manager; when it is
			// absent, the first certificate of the configured chain is used instead.
			xmlSignerCert = certchain.CertificateChains
					.convert2X509CertificateImpl(token
							.getSignerCertificate(certificateManager));
		} catch (PolicyBaseVerificationException e) {
			throw new PolicyBaseSigningException(e.getMessage(), e.getCause());
		}

		if (xmlSignerCert == null) {
			if (tsaServer.getTsaCertChain() == null
					|| tsaServer.getTsaCertChain().length == 0
					|| tsaServer.getTsaCertChain()[0] == null) {
				// With no usable configured chain, RequestHandlerException lets requestTimeStamp
				// try the next server.
				throw new RequestHandlerException(StringTable.get(81667)
						+ tsaServer.getTsaHost() + StringTable.get(81747));
			}
			xmlSignerCert = tsaServer.getTsaCertChain()[0];
		}
		TokenValidatorParams params = new TokenValidatorParams();
		params.setSignerCertificate(xmlSignerCert);
		params.setHashedMessage(digest);
		params.setRequest(request);
		// The signer is marked trusted for token validation only; its trust against the policy is
		// checked below through chain compliance.
		params.setSignerCertificateTrusted(true);
		token.validate(tokenValidator, params);

		CertificateSet certSet = token.getCertificateSet();
		X509CertificateImpl[] certChain;
		try {
			// When the configured chain is longer than the token's certificate set, configured
			// certificates not already present by issuer DN and serial are added before the chain
			// is built. Example: a token carrying one certificate with a three-certificate
			// configured chain gains the two that are missing.
			if (tsaServer.getTsaCertChain() != null
					&& tsaServer.getTsaCertChain().length > certSet.size()) {
				// Completando o certSet com os certificados do TSAServer caso
				// esses não estejam já presentes no conjunto retornado pelo
				// servidor
				for (int i = 0; i < tsaServer.getTsaCertChain().length; i++) {
					if (certSet.getCertificate(
							tsaServer.getTsaCertChain()[i].getIssuerDN(),
							tsaServer.getTsaCertChain()[i].getSerialNumber()) == null) {
						certSet.addCertificate(tsaServer.getTsaCertChain()[i]);
					}
				}
			}

			certChain = certchain.CertificateChains.buildCertChain(
					xmlSignerCert, certSet);
		} catch (PolicyBaseVerificationException e) {
			throw new PolicyBaseSigningException(e.getMessage(), e.getCause());
		}

		ETSISignaturePolicy policy = phase.getSignPolicy();
		String commitmentTypeStr = null;

		// Without a commitment the string stays null, and the policy picks its rules for that null
		// commitment.
		if (phase.getCommitment() != null) {
			commitmentTypeStr = phase.getCommitment().toString();
		}

		ITrustCondition timestampRules = null;
		ITrustCondition signerRules = null;
		TimeStampingTrustConditionVerifier tstCondVerifier = null;
		try {
			timestampRules = policy
					.getTimestampCertTrustConditionRules(commitmentTypeStr);
			signerRules = policy
					.getSignerCertTrustConditionRules(commitmentTypeStr);
			tstCondVerifier = new TimeStampingTrustConditionVerifier(
					timestampRules, signerRules);
		} catch (UnsuportedCommitmentException e) {
			throw new PolicyBaseSigningException(e.getMessage(), e);
		}
		try {
			CMSSignerInformation tokenSigner = token.getSignerInformation();
			ETSIAlgorithmConstraintSet algConstr = policy
					.getAlgorithmConstraintsSet(commitmentTypeStr);
			BigInteger keyLength = null;
			String algSig = translateToURI(tokenSigner.getSignatureAlgorithm(),
					tokenSigner.getMessageDigestAlgorithm());
			// The algorithm constraint for the TSA signature yields a required key length that is
			// passed to the compliance check.
			if (algConstr != null && algConstr != null) {
				keyLength = algConstr.checkTsaCertAlgorithmConstraints(algSig);
			}
			try {
				tstCondVerifier.checkChainCompliance(certChain, keyLength,
						false);
			} catch (NotCompleteCertificateChainException e) {
				// An incomplete chain is completed with the time-stamp trust points, or with the
				// signer trust points when there are none, and then checked again; any failure on
				// that second check is fatal.
				X509CertificateImpl[] trustPoints = timestampRules
						.getTrustConditionRules().getTrustPoints();
				if (trustPoints == null || trustPoints.length == 0) {
					trustPoints = signerRules.getTrustConditionRules()
							.getTrustPoints();
				}
				certChain = certchain.CertificateChains.completeChain(
						certChain, trustPoints, certificateManager);
				try {
					tstCondVerifier.checkChainCompliance(certChain, keyLength,
							false);
				} catch (Exception e2) {
					throw new PolicyBaseSigningException(
							StringTable.get(106434), e2);
				}
			} catch (InvalidCertificateChainException e) {
				throw new PolicyBaseSigningException(StringTable.get(81795), e);
			}

		} catch (UnsuportedAlgorithmException e) {
			throw new PolicyBaseSigningException(StringTable.get(81830),
					e);
		}

		// A one-element chain is extended with the verifier's last trusted certificate when that
		// certificate differs, giving the revocation check an issuer to use.
		if (certChain.length == 1 && tstCondVerifier != null
				&& tstCondVerifier.getLastTrustCert() != null) {
			X509CertificateImpl lastTrust = tstCondVerifier.getLastTrustCert();
			if (!lastTrust.equals(certChain[0])) {
				X509CertificateImpl[] tmpChain = new X509CertificateImpl[certChain.length + 1];
				System
						.arraycopy(certChain, 0, tmpChain, 0,
								certChain.length);
				tmpChain[tmpChain.length - 1] = lastTrust;
				certChain = tmpChain;
			}
		}
		// certChain[0] is the TSA signer, so the issuers start at index 1; a one-element
		// chain has no issuer and gets an incomplete status instead.
		if (certChain.length > 1) {
			X509CertificateImpl[] tsaTrustedChain = new X509CertificateImpl[certChain.length - 1];
			System
					.arraycopy(certChain, 1, tsaTrustedChain, 0,
							tsaTrustedChain.length);

			// The TSA chain is checked at the token's generation time and the result is stored in
			// the field read by addValidationData. Listeners apply here as well, and a rejected
			// chain aborts this request instead of trying another server.
			certificateStatuses = this.checkCertificateChain(
					phase.timestampTrustCondition,
					phase.timestampTrustCondition, xmlSignerCert,
					tsaTrustedChain, token.getTokenInfo().getGenTime(),
					SigningTimeSource.GEN_TIME_STAMPING);
		} else {
			// Validação incompleta do token.
			certificateStatuses = new ArrayList();
			// For a chain that could not be extended, a single status with no revocation checks is
			// recorded for the TSA certificate.
			CertificateStatus status = new CertificateStatus();
			status.setCertificate(xmlSignerCert);
			certificateStatuses.add(status);
		}
		return token;
	}

	/**
	 * Defines whether OCSP verification should be skipped when possible. This
	 * setting will work if useCrlInfo = true and revocation rules are defined
	 * as EITHERCHECK.
	 * 
	 * @param bypassOCSPIfPossible
	 */
	public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible) {
		this.bypassOCSPIfPossible = bypassOCSPIfPossible;
	}

	public boolean isBypassOCSPIfPossible() {
		return bypassOCSPIfPossible;
	}

	/**
	 * Defines the algorithm to calculate digests of timestamp requests and
	 * complete-revocation-refs parameters.
	 * 
	 * @param timestampHashAlg
	 */
	public void setTimestampHashAlg(String timestampHashAlg) {
		// applyTimeStamp passes this value through JCEMapper.translateURItoJCEID, so it must be a
		// URI that the mapper recognises.
		this.timestampHashAlg = timestampHashAlg;
	}

	/**
	 * 
	 * @param tspValidationDataStrategy
	 *            Define how forward signature timestamps must insert
	 *            validation-data element.
	 */
	public void setTspValidationDataStrategy(
			TSPValidationDataStrategy tspValidationDataStrategy) {
		// When null, only the forced time-stamp added by addTimeStamp gets validation data.
		this.tspValidationDataStrategy = tspValidationDataStrategy;
	}

	public TSPValidationDataStrategy getTspValidationDataStrategy() {
		return tspValidationDataStrategy;
	}

	/**
	 * Returns the used URI given the JCE name of the algorithm used to sign.
	 * 
	 * @param jceSigName
	 * @param jceDigestName
	 * @return
	 */
	public static String translateToURI(String jceSigName, String jceDigestName) {
		// Tries a direct JCE-to-URI mapping of the signature name first. Failing that, it combines
		// the OIDs of the digest and signature names through AlgorithmMap into a signature
		// algorithm name and maps that; the result can be null when neither mapping is known.
		String uri = "";
		if ((uri = JCEMapper.translateJCEIDtoURI(jceSigName)) != null) {
			return uri;
		} else { // Construindo o nome da assinatura a partir dos OIDs do
			// digest e da assinatura.
			String digestOID = AlgorithmMap.getInstance()
					.getAlgorithmOid(jceDigestName);
			String digestPKCS1OID = AlgorithmMap.getInstance()
					.getAlgorithmOid(jceSigName);
			uri = JCEMapper.translateJCEIDtoURI(AlgorithmMap
					.getInstance().getSignatureAlgorithm(digestOID,
							digestPKCS1OID));
		}
		return uri;
	}
}
