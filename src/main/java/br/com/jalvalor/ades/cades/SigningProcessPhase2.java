package br.com.jalvalor.ades.cades;

import strings.StringTable;

import certchain.CertificateChains;

import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.ListByteSource;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.cms.CMSCounterSignatureAttribute;
import br.com.jalvalor.pkix.cms.CMSCounterSignerInformation;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessageInterface;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.cms2004.asn1.SignedData;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSCertificateIDv2;
import br.com.jalvalor.pkix.ess.ESSIssuerSerial;
import br.com.jalvalor.pkix.ess.ESSSigningCertificate;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateV2;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.etsi.ETSIArchiveTimeStampTokenV2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSIContentTimeStampAttribute;
import br.com.jalvalor.pkix.etsi.ETSICrlOcspRef;
import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.etsi.ETSIDocTimeStampAttribute;
import br.com.jalvalor.pkix.etsi.ETSIESCTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIOCSPResponseID;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignatureTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSITimeStampTokenAttribute;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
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
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.RevocationStateVerifier;
import br.com.jalvalor.sdk.certificate.SigningTimeSource;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Signing process based on CAdES policy.</p>
 * <p>
 * Use this class for the second phase of the CAdES policy signing process. In
 * this phase we have all informations about the signer, and we set all
 * additional data that the policy mandates.
 * </p>
 */
public class SigningProcessPhase2 {
	/** First phase of the signing process. */
	private SigningProcessPhase1 signingPhase1;
	/** CRL manager. */
	private CRLManager crlManager;
	/** RevocationStateVerifier. */
	private RevocationStateVerifier revocationVerifier;
	/** Verifier of the TSA certificate chains against the policy. */
	private TimeStampingTrustConditionVerifier timeStampVerifier;
	/** TSA pool. */
	private TSAServerPool tsaServerPool;
	/** Timestamp token validator. */
	private final TokenMainValidator tokenValidator;
	/** Repository for CRLs. */
	private IReferencedCRLRepository crlRepository;
	/** Repository for OCSP. */
	private IReferencedOCSPRepository ocspRepository;
	/** Repository for certificates. */
	private ISignerCertificateRepository signerCertRepository;
	/** Bypass OCSP. */
	private boolean bypassOCSPIfPossible;
	/** Use crl information. */
	private boolean useCrlInfo = true;
	/** List of listeners. */
	private ArrayList exceptionListeners = new ArrayList();
	/** Hash algorithm used for timestamps. */
	private String timestampHashAlg;
	/** Revocation statuses of the certificate chain of the last timestamp. */
	private List certificateStatuses;
	/** CertificateManager */
	private CertificateManager certificateManager = null;
	
	/**
	 * <p>Creates the second phase of the signing process.</p>
	 *
	 * @param signProcessPhase1
	 *            The first phase of the signing process.
	 * @param crlManager
	 *            CRL store manager.
	 * @param crlRepo
	 *            Repository of CRLs.
	 * @param ocspRepo
	 *            Repository of OCSPs.
	 */
	public SigningProcessPhase2(SigningProcessPhase1 signProcessPhase1,
			CRLManager crlManager,
			IReferencedCRLRepository crlRepo, IReferencedOCSPRepository ocspRepo,
			ISignerCertificateRepository signerCertRepo) {
		signingPhase1 = signProcessPhase1;
		this.crlManager = crlManager;
		revocationVerifier = new RevocationStateVerifier(this.crlManager);
		/**
		 * if timeStampTrustCondition is no present, it is assumed that
		 * TSA will be provided along with signaturePolicy in
		 * addTSAConfiguration.
		 */
		if (signProcessPhase1.timeStampTrustCondition != null) {
			timeStampVerifier = new TimeStampingTrustConditionVerifier(
					signProcessPhase1.timeStampTrustCondition,
					signProcessPhase1.signingCertTrustCondition);
		}
		tsaServerPool = new TSAServerPool();
		tokenValidator = new TokenMainValidator();
		crlRepository = crlRepo;
		ocspRepository = ocspRepo;
		signerCertRepository = signerCertRepo;
	}
	
	/**
	 * <p>Creates the second phase of the signing process.</p>
	 *
	 * @param signProcessPhase1
	 *            The first phase of the signing process.
	 * @param crlManager
	 *            CRL store manager.
	 * @param crlRepo
	 *            Repository of CRLs.
	 * @param ocspRepo
	 *            Repository of OCSPs.
	 * @param certificateManager
	 * 	 		  Manager for getting certificate information from external providers.        
	 */
	public SigningProcessPhase2(SigningProcessPhase1 signProcessPhase1,
			CertificateManager certificateManager,
			CRLManager crlManager,
			IReferencedCRLRepository crlRepo, IReferencedOCSPRepository ocspRepo,
			ISignerCertificateRepository signerCertRepo) {
		signingPhase1 = signProcessPhase1;
		this.crlManager = crlManager;
		revocationVerifier = new RevocationStateVerifier(this.crlManager);
		/**
		 * if timeStampTrustCondition is no present, it is assumed that
		 * TSA will be provided along with signaturePolicy in
		 * addTSAConfiguration.
		 */
		if (signProcessPhase1.timeStampTrustCondition != null) {
			timeStampVerifier = new TimeStampingTrustConditionVerifier(
					signProcessPhase1.timeStampTrustCondition,
					signProcessPhase1.signingCertTrustCondition);
		}
		tsaServerPool = new TSAServerPool();
		tokenValidator = new TokenMainValidator();
		crlRepository = crlRepo;
		ocspRepository = ocspRepo;
		signerCertRepository = signerCertRepo;
		this.certificateManager = certificateManager;
	}
	
	/**
	 * Add a signature exception listener.
	 * @param eListener the new listener.
	 */
	public void addPolicySignatureExceptionListener(final PolicySignatureExceptionListener eListener) {
		if (eListener != null) {
			exceptionListeners.add(eListener);
		}
	}

	/**
	 * Set the useCrlInfo flag. If CRLs information is used to check
	 * revocation status of the certificates involved in the signing
	 * process.
	 * @param value the new value of the flag.
	 */
	public void setUseCrlInfo(final boolean value) {
		useCrlInfo = value;
	}

	/**
	 * Get the value of the useCrlInfo flag.
	 * @return the current value of the flag.
	 */
	public boolean isUseCrlInfo() {
		return useCrlInfo;
	}

	 /**
	  * <p>Creates the second phase of the signing process.</p>
	  * 
	  * @param signaturePolicy
	  *            Policy identifier.
	  * @param policyLocation
	  *            URI location to access the policy file.
	  * @param commitment
	  *            Commitment to be used in the process, null can be used if the
	  *            policy has only one commitment defined.
	  * @param crlManager
	  *            CRL store manager.
	  * @param crlRepo
	  *            Repository of CRLs.
	  * @param ocspRepo
	  *            Repository of OCSPs.
	  * @throws UnsuportedCommitmentException
	  *             The policy or the informed commitment has no mandate
	  *             information to be used in the signature process.
	  */
	 public SigningProcessPhase2(final ETSISignaturePolicy signaturePolicy,
	                             final String policyLocation,
			                     final ASN1ObjectIdentifier commitment,
			                     final CRLManager crlManager,
			                     final IReferencedCRLRepository crlRepo,
			                     final IReferencedOCSPRepository ocspRepo,
			                     final ISignerCertificateRepository signerCertRepo)
			throws UnsuportedCommitmentException {
		this(createPhase1(signaturePolicy, policyLocation, commitment), crlManager,
				crlRepo, ocspRepo, signerCertRepo);
	 }

	 /**
	  * <p>Creates the second phase of the signing process.</p>
	  * 
	  * @param signaturePolicy
	  *            Policy identifier.
	  * @param policyLocation
	  *            URI location to access the policy file.
	  * @param commitment
	  *            Commitment to be used in the process, null can be used if the
	  *            policy has only one commitment defined.
	  * @param certificateManager
	  * 			The certificate manager for querying loaded certificates. Is not required.
	  * @param crlManager
	  *            CRL store manager.
	  * @param crlRepo
	  *            Repository of CRLs.
	  * @param ocspRepo
	  *            Repository of OCSPs.
	  * @throws UnsuportedCommitmentException
	  *             The policy or the informed commitment has no mandate
	  *             information to be used in the signature process.
	  */
	 public SigningProcessPhase2(final ETSISignaturePolicy signaturePolicy,
	                             final String policyLocation,
			                     final ASN1ObjectIdentifier commitment,
			                     final CertificateManager certificateManager,
			                     final CRLManager crlManager,
			                     final IReferencedCRLRepository crlRepo,
			                     final IReferencedOCSPRepository ocspRepo,
			                     final ISignerCertificateRepository signerCertRepo)
			throws UnsuportedCommitmentException {
		this(createPhase1(signaturePolicy, policyLocation, commitment), certificateManager, crlManager,
				crlRepo, ocspRepo, signerCertRepo);
	 }

	 /**
	  * <p>Creates the second phase of the signing process.</p>
	  * 
	  * @param signaturePolicy
	  *            Policy identifier.
	  * @param commitment
	  *            Commitment to be used in the process, null can be used if the
	  *            policy has only one commitment defined.
	  * @param certificateManager
	  * 			The certificate manager for querying loaded certificates. Is not required.
	  * @param crlManager
	  *            CRL store manager.
	  * @param crlRepo
	  *            Repository of CRLs.
	  * @param ocspRepo
	  *            Repository of OCSPs.
	  * @throws UnsuportedCommitmentException
	  *             The policy or the informed commitment has no mandate
	  *             information to be used in the signature process.
	  */
	 public SigningProcessPhase2(final ETSISignaturePolicy signaturePolicy,
			                     final ASN1ObjectIdentifier commitment,
			                     final CertificateManager certificateManager,
			                     final CRLManager crlManager,
			                     final IReferencedCRLRepository crlRepo,
			                     final IReferencedOCSPRepository ocspRepo,
			                     final ISignerCertificateRepository signerCertRepo)
			throws UnsuportedCommitmentException {
		this(createPhase1(signaturePolicy, null, commitment), certificateManager, crlManager,
				crlRepo, ocspRepo, signerCertRepo);
	 }

	 /**
	  * <p>Creates and executes the first phase of the signing process.</p>
	  * @param signaturePolicy
	  *            Policy identifier;
	  * @param policyLocation
	  *            URI location to access the policy file.
	  * @param commitment
	  *            Commitment to be used in the process, null can be used if the
	  *            policy has only one commitment defined.
	  * @throws UnsuportedCommitmentException
	  *             The policy or the informed commitment has no mandate
	  *             information to be used in the signature process.
	  */
	 private static SigningProcessPhase1 createPhase1(final ETSISignaturePolicy signaturePolicy,
                                                                     final String policyLocation,
                                                                     final ASN1ObjectIdentifier commitment)
                                               throws UnsuportedCommitmentException {
          final SigningProcessPhase1 signPhase1 = new SigningProcessPhase1(signaturePolicy, policyLocation);
          signPhase1.setCommitment(commitment);
          return signPhase1;
	}
	
	/**
	 * <p>Add the adaptations for the CAdES-C, X-Type format acording with the
	 * policy.</p>
	 * <p>
	 * Used only when the signature is already complete and the formatted
	 * message is in CAdES-BES format.
	 * </p>
	 * @param signedMessage
	 *            the signed message to be adapted.
	 * @param detachedContent
	 *            the content associated with message signature if it is a
	 *            detached signature, this parameter can be null if it is not a
	 *            detached signature.
	 * @return revocation status informations.
	 * @throws PolicyBaseSigningException
	 *             If some incompliant value of some of the signed or unsigned
	 *             attributes are found, this exception will be throwed.
	 */
	public CertificateStatus[] addMandatoryUnsignedAttributes(
                                                                            final CMSMessage signedMessage,
                                                                            final ByteSource detachedContent)
			throws PolicyBaseSigningException {
		return addMandatoryUnsignedAttributes(signedMessage, detachedContent, null); 
	}
	
	/**
	 * <p>Add the adaptations for the CAdES-C, X-Type format acording with the
	 * policy.</p>
	 * <p>
	 * Used only when the signature is already complete and the formatted
	 * message is in CAdES-BES format.
	 * </p>
	 * @param signedMsg
	 *            the signed message to be adapted.
	 * @param detachedContent
	 *            the content associated with message signature if it is a
	 *            detached signature, this parameter can be null if it is not a
	 *            detached signature.
	 * @param listener
	 *            listener for signing events.
	 * @return revocation status informations.
	 * @throws PolicyBaseSigningException
	 *             If some incompliant value of some of the signed or unsigned
	 *             attributes are found, this exception will be throwed.
	 */
	public CertificateStatus[] addMandatoryUnsignedAttributes(
                                       final CMSMessage signedMsg,
                                       final ByteSource detachedContent,
                                       final ISigningListener listener)
			throws PolicyBaseSigningException {
		Date currentDate = null;
		currentDate = new Date();
		// The signing date must be strictly after the policy date of issue; a policy issued at the
		// same instant is rejected.
		if (!signingPhase1.getSignPolicy().getDateOfIssue().before(currentDate)) {
			throw new PolicyBaseSigningException(StringTable.get(82141));
		}
		// Assumes the message is a signed message; any other CMSMessage throws ClassCastException
		// here before any policy check.
		CMSSignedMessageInterface signedMessage = (CMSSignedMessageInterface) signedMsg;
		CMSSignerInformation signerInformation =
			findMarkedSigner(signedMessage);
		if (signerInformation == null) {
			throw new PolicyBaseSigningException(StringTable.get(106804));
		}
		if (listener != null) {
			// The listener sees the signer after the marker attribute has been removed by
			// findMarkedSigner.
			listener.checkIncompleteCMSSignerInformation(signerInformation);
		}
		X509CertificateImpl signerCertificate =
			getSigningCertificate(signerInformation, (CertificateContainerInterface) signedMsg);
		// This also removes the complete-certificate-values attribute from the signer unless the
		// signer rules mandate it, so it must run before the mandated attributes are applied.
		X509CertificateImpl[] certificates =
			extractCompleteCertificateValues(signerInformation);

		/* It will be verified only if a listener for verification is
			defined. */
		if (listener != null && listener.isVerificationEnabled()) {
			try {
				signedMessage.verifySignature(signerInformation,
						signerCertificate.getPublicKey());
			} catch (Exception e) {
				throw new PolicyBaseSigningException(StringTable.get(82242), e);
			}
		}
		
		// Checks come before any timestamp is requested, so a failing signer costs no TSA round
		// trip.
		checkSignerMandatedAttributes(signerInformation, signerCertificate,
				certificates, signedMsg, detachedContent);
	
		// certificates here is the chain taken from the complete-certificate-values attribute, and
		// it is passed on as the chain above the signer certificate.
		List revocationStatusList = applyMandatedAttributes(signerInformation,
				signerCertificate, certificates, signedMsg, detachedContent);

		CertificateStatus[] statusInformations =
			(CertificateStatus[]) revocationStatusList
			.toArray(new CertificateStatus[revocationStatusList.size()]);
		return statusInformations;
	}

	/**
	 * Checks if the signer mandated attributes have been added to the signature.
	 * @param signerInformation calculated signer information.
	 * @param signerCertificate signer certificate.
	 * @param certificates certificate chain.
	 * @param signedMessage the CMS message.
	 * @param detachedContent the content associated with signature if it is a
	 *            detached signature, this parameter can be null if it is not a
	 *            detached signature.
	 * @throws PolicyBaseSigningException
	 * 						if some signer mandated attribute is not present.
	 */
	private void checkSignerMandatedAttributes(
			final CMSSignerInformation signerInformation,
			final X509CertificateImpl signerCertificate,
			final X509CertificateImpl[] certificates, 
			final CMSMessage signedMessage, final ByteSource detachedContent)
		throws PolicyBaseSigningException {

		List signerMandatedSignedAttr =
			signingPhase1.signerRules.getSignerMandatedSignedAttr();
		AttributeList signerSignedAttr = signerInformation.getSignedAttributes();
		String signAttrOid;
		/* Check the signed attributes that the signer mandates. */
		for (int index = 0; index < signerMandatedSignedAttr.size(); index++) {
			signAttrOid = (String) signerMandatedSignedAttr.get(index);
			// A missing mandated signed attribute fails unless it is the counter-signature
			// attribute and this signer is a counter-signer.
			if (signerSignedAttr.getAttribute(signAttrOid) == null) {
				if (!signAttrOid.equals(CMSCounterSignatureAttribute.OID) || !(signerInformation instanceof CMSCounterSignerInformation)) {
					throw new PolicyBaseSigningException(StringTable.get(85397)
							+ signAttrOid + StringTable.get(85429));
				}
			}
		}
		// Assumes the signature-policy attribute is present; if it is absent, the next line throws
		// NullPointerException instead of a policy exception.
		ETSISignaturePolicyAttribute signPolAtt =
			(ETSISignaturePolicyAttribute) signerInformation
			.getSignedAttributes().getAttribute(
					ETSISignaturePolicyAttribute.OID);
		if (!signPolAtt.identify(signingPhase1.getSignPolicy())) {
			throw new PolicyBaseSigningException(StringTable.get(85446));
		}
	}
	
	/**
	 * Extracts the complete certificate value attribute.
	 * @param signerInformation extract certificate values.
	 * @return the chain of certificates extracted from the attribute.
	 * @throws PolicyBaseSigningException      
	 * 					 if the attribute not present in the signer information.
	 */
	private X509CertificateImpl[] extractCompleteCertificateValues(
			final CMSSignerInformation signerInformation)
			throws PolicyBaseSigningException {
		X509CertificateImpl[] certificates;
		AttributeList unsignedAttrs = signerInformation.getUnsignedAttributes();
		// The attribute is required even if the signer rules do not mandate it, since the chain is
		// read from it.
		if (unsignedAttrs == null || unsignedAttrs.size() == 0
				|| unsignedAttrs.getAttribute(
						ETSICompleteCertificateValuesAttribute.OID) == null) {
			throw new PolicyBaseSigningException(StringTable.get(85582));
		}
		ETSICompleteCertificateValuesAttribute compCertValues =
			(ETSICompleteCertificateValuesAttribute) unsignedAttrs.
			getAttribute(ETSICompleteCertificateValuesAttribute.OID);
		List signerSignedAttr =
			signingPhase1.signerRules.getSignerMandatedUnsignedAttr();
		/* If the attribute is in the signer mandated list, it will not be
		 * changed. Otherwise it will be removed from the unsigned attribute
		 * list.
		 */
		if (signerSignedAttr == null || signerSignedAttr.size() == 0
				|| !signerSignedAttr.contains(
						ETSICompleteCertificateValuesAttribute.OID)) {
			// The values are read from compCertValues after removal, so the chain is still
			// returned when the attribute is dropped from the list.
			unsignedAttrs.removeAttributes(
					ETSICompleteCertificateValuesAttribute.OID);
		}
		certificates = compCertValues.getCertificatesList();
		return certificates;
	}

	/**
	 * <p>Finds the first signer information whose unsigned attributes contain
	 * the marker attribute, and removes that attribute from it. The other
	 * signers are ignored.</p>
	 * @param signedMessage CMSMessage
	 * @return signer information, or null if no signer has the marker
	 * 			attribute.
	 */
	private CMSSignerInformation findMarkedSigner(
			final CMSSignedMessageInterface signedMessage) {
		CMSSignerInformation result = null;
		List signers = signedMessage.getSignerInformations();
		CMSSignerInformation sign;
		AttributeList unsignedAttrs;

		for (int index = 0; index < signers.size(); index++) {
			sign = (CMSSignerInformation) signers.get(index);
			unsignedAttrs = sign.getUnsignedAttributes();
			// Only the first marked signer is returned, and the marker is removed from it, so a
			// second call finds the next marked signer or returns null.
			if (unsignedAttrs != null && unsignedAttrs.size() > 0
					&& unsignedAttrs.getAttribute(StringTable.get(73905)) != null) {
				unsignedAttrs.removeAttributes(StringTable.get(73905));
				result = sign;
				break;
			}
		}
		return result;
	}

	/**
	 * <p>Check the revocation status as stated in the commitment.</p>
	 * @param rules revocation rules for the end certificate.
	 * @param trustCondition trust condition holding the trust points.
	 * @param signerCertificate certificate of the signer.
	 * @param certificates certificate chain of the signer certificate.
	 * @param date base date of the revocation check.
	 * @param source the source of the base date.
	 * @return the status of the certificates.
	 * @throws PolicyBaseSigningException
	 *             Any of the revocation status is invalid this exception will
	 *             be thrown.
	 */
	public List checkRevocationStatus(IRevocationRules rules,
			ITrustCondition trustCondition,
			final X509CertificateImpl signerCertificate,
			final X509CertificateImpl[] certificates, final Date date,
			SigningTimeSource source)
			throws PolicyBaseSigningException {
		
		List revocationStatusList = new ArrayList();
		X509CertificateImpl trustPoint = null;
		int action;
		CertificateStatus status;
		CertificateVerifierException[] exceptions;

		// The end-certificate and CA actions both come from the rules argument, so a timestamp
		// chain is checked with the timestamp rules.
		action = rules.getRevocationRules().getEndCertRevReq();
		// certificates[0] is treated as the issuer of the end certificate, so the chain passed in
		// must exclude the end certificate and must not be empty, or this index throws.
		status = checkRevocation(signerCertificate, certificates[0], action,
				date, source);
		// A status code other than zero means at least one problem; exceptions may still be null,
		// and then the loop ends without stopping the signing.
		if (status.getStatus() != CertificateStatus.STATUS_OK) {
			exceptions = status.getExceptionList();
			int idx;
			boolean signatureStop = false;
			int indexException = 0; 
			/* If problems in revocation, verify if the change of signature for
			 * the received exceptions are allowed.
			 */
			for (idx = 0; exceptions != null && idx < exceptions.length; idx++) {
				// With no listeners, any single exception stops the signing.
				if (exceptionListeners.size() > 0) {
					/* If the first does not alow the change, it does not need
					 * to check the others.
					 */
					for (int j = 0; j < exceptionListeners.size(); j++) {
						if (!((PolicySignatureExceptionListener)
							exceptionListeners.get(j)).checkException(exceptions[idx])) {
							// Only the first exception a listener refuses is recorded, and the
							// loop over exceptions continues afterwards, so a later refusal
							// overwrites indexException with a later index.
							indexException = idx;
							signatureStop = true;
							break;
						}
					}
				} else {
					/* Without listeners, any exception stops the signature. */
					signatureStop = true;
				}
			}
			/* If the change of signature is not allowed for the received
			 * exceptions, then the signature fails.
			 */
			if (signatureStop) {
				throw new PolicyBaseSigningException(StringTable.get(81977) 
						+ exceptions[indexException].getMessage(),
						exceptions[indexException]);
			}
		}
		revocationStatusList.add(status);

		action = rules.getRevocationRules().getCaCerts();
		// Each certificate is checked against the next one as its issuer, so the chain must be
		// ordered from the end certificate towards the root. A chain of three checks pairs (0,1)
		// and (1,2); the last one is handled against the trust points below.
		for (int idx = 0; idx < certificates.length - 1; idx++) {
			status = checkRevocation(certificates[idx], certificates[idx + 1],
					action, date, source);
			if (status.getStatus() != CertificateStatus.STATUS_OK) {
				exceptions = status.getExceptionList();
				int idx2;
				boolean signatureStop = false;
				// All listeners are asked about every exception with no early break, so a refusal
				// by any listener stops the signature even if others accept it.
				for (idx2 = 0; exceptions != null && idx2 < exceptions.length; idx2++) {
					if (exceptionListeners.size() > 0) {
						for (int j = 0; j < exceptionListeners.size(); j++) {
							if (!((PolicySignatureExceptionListener) 
									exceptionListeners.get(j)).checkException(exceptions[idx2])) {
								signatureStop = true;
							}
						}
					} else {
						/* Without listeners, any exception stops the signature. */
						signatureStop = true;
					}
				}
				/* If the change of signature is not allowed for the received 
				 * exceptions, then the signature fails.*/
				if (signatureStop) {
					// Unlike the end-certificate branch, the message and cause here always come
					// from exceptions[0], whichever exception caused the stop.
					throw new PolicyBaseSigningException(StringTable.get(81977) 
							+ exceptions[0].getMessage(), exceptions[0]);
				}
			}
			revocationStatusList.add(status);
		}

		/* Verify if last certificate is the trust point. There is no sense in
		 * revcheck it. */
		X509CertificateImpl[] trustedPoints =
			trustCondition.getTrustConditionRules().getTrustPoints();
		boolean isTrustPoint = false;
		// A chain whose last certificate is itself a trust point (same subject) needs no further
		// check. Otherwise the first trust point whose subject is the issuer and whose key
		// verifies the certificate becomes the issuer for one extra revocation check.
		for (int idx = 0; idx < trustedPoints.length && !isTrustPoint; idx++) {
			if (certificates[certificates.length - 1].getSubject().equals(
					trustedPoints[idx].getSubject())) {
				isTrustPoint = true;
			} else {
				if (certificates[certificates.length - 1].getIssuer().equals(
						trustedPoints[idx].getSubject())) {
					try {
						certificates[certificates.length - 1].verify(trustedPoints[idx]
								.getPublicKey());
						trustPoint = trustedPoints[idx];
						break;
					} catch (Exception e) {
						//do nothing
					}
				}
			}
		}
		// When no trust point verifies the last certificate, no extra status is added and no error
		// is raised here.
		if (trustPoint != null) {
			if (!isTrustPoint) {
				status = checkRevocation(certificates[certificates.length - 1],
						trustPoint, action, date, source);
				if (status.getStatus() != CertificateStatus.STATUS_OK) {
					exceptions = status.getExceptionList();
					// This last check consults no listener, so any exception from it stops the
					// signing.
					throw new PolicyBaseSigningException(StringTable
							.get(82075)
							+ exceptions[0].getMessage(), exceptions[0]);
				}
				revocationStatusList.add(status);
			}
		}
		return revocationStatusList;
	}

	/**
	 * Check revocation for a cwertificate.
	 * @param cert certificate to be checked.
	 * @param issuerCert the issuer certificate.
	 * @param action the revocation action.
	 * @param date the certificate status currency date.
	 * @param source the source of the date.
	 * @return the certificate status informmation.
	 */
	private CertificateStatus checkRevocation(
			final X509CertificateImpl cert,
			final X509CertificateImpl issuerCert, int action, final Date date,
			final SigningTimeSource source) {
		CertificateStatus status;

		status = new CertificateStatus();
		status.setCertificate(cert);
		status.setBaseDate(date);
		status.setBaseDateSource(source);
		// With CRL information turned off, no check is run and the status is returned holding only
		// the certificate and base date.
		if (useCrlInfo) {
			switch (action) {
			case ETSICertRevReq.CLR_CHECK:
				// CRL only
				revocationVerifier.checkCRLStatus(status, issuerCert);
				break;
			case ETSICertRevReq.OCSP_CHECK:
				// OCSP only
				int responseStatus = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;

				try {
					responseStatus = revocationVerifier.checkOCSPStatus(status,
							issuerCert);
				} catch (UnknownCertificateStatusException e) {
					/*OCSP status does not need to be verified*/
				}
				if (responseStatus == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED) {
					status.addException(new RevocationException(
							StringTable.get(82117)));
				} else {
					// Any response status other than not verified or revoked adds no exception.
					if (responseStatus == RevocationStateVerifier.OCSP_STATUS_REVOKED) {
						status.addException(new RevocationException(
								SDKResourceBundle.getInstance().getString(
										StringTable.get(-12513))));
					}
				}
				break;
			case ETSICertRevReq.BOTH_CHECK:
				// OCSP, then CRL
				responseStatus = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;
				try {
					responseStatus = revocationVerifier.checkOCSPStatus(status,
							issuerCert);
				} catch (UnknownCertificateStatusException e) {
					/*OCSP status does not need to be verified*/
				}
				if (responseStatus == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED) {
					status.addException(new RevocationException(
							StringTable.get(82117)));
				} else {
					if (responseStatus == RevocationStateVerifier.OCSP_STATUS_REVOKED) {
						status.addException(new RevocationException(
								SDKResourceBundle.getInstance().getString(
										StringTable.get(-12513))));
					} else {
						// The CRL is consulted only after OCSP answered with neither not verified
						// nor revoked, so both sources must agree before the status is clean.
						revocationVerifier.checkCRLStatus(status, issuerCert);
					}
				}
				break;
			case ETSICertRevReq.EITHER_CHECK:
				// OCSP unless bypassed, falling back to CRL
				revocationVerifier.setUnkownAsRevoked(false);
				responseStatus = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;
				if (!bypassOCSPIfPossible) {
					try {
						responseStatus = revocationVerifier.checkOCSPStatus(
								status, issuerCert);
					} catch (UnknownCertificateStatusException e) {
						/*OCSP status does not need to be verified*/
					}
				}
				// When OCSP was bypassed or gave no answer, the status built so far is replaced by
				// a fresh one based on the current time rather than the date passed in, and the
				// base date source is not set; only the CRL result is kept.
				if (responseStatus == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED) {
					status = new CertificateStatus();
					status.setCertificate(cert);
					status.setBaseDate(new Date());
					revocationVerifier.checkCRLStatus(status, issuerCert);
				} else {
					if (responseStatus == RevocationStateVerifier.OCSP_STATUS_REVOKED) {
						status.addException(new RevocationException(
								SDKResourceBundle.getInstance().getString(
										StringTable.get(-12513))));
					}
				}
				break;
			// Unknown action values run no check, and the returned status carries no exception.
			default:
				break;
			}
		}
		return status;
	}

	/**
	 * Extract the signer certificate from the signer information.
	 * @param signerInformation information of the signer.
	 * @param signedMessage message to be verified.
	 * @return extracted certificate.
	 * @throws PolicyBaseSigningException
	 *             Certificates are not present or are not corresponde with the,
	 *             commitment type.
	 */
	private X509CertificateImpl getSigningCertificate(
			final CMSSignerInformation signerInformation,
			final CertificateContainerInterface signedMessage)
			throws PolicyBaseSigningException {
		X509CertificateImpl signerCert = null;
		CertificateSet outherCerts = null;
		ISigningCertificate sigCert = null;

		ESSCertificateID[] certIds;
		ESSCertificateIDv2[] certsv2;
		AttributeList signedAttrs = signerInformation.getSignedAttributes();
		if (signedAttrs == null || signedAttrs.size() == 0) {
			throw new PolicyBaseSigningException(StringTable.get(85614));
		}
		outherCerts = signedMessage.getCertificates();
		ESSSigningCertificateAttribute attr =
			(ESSSigningCertificateAttribute) signedAttrs
				.getAttribute(ESSSigningCertificateAttribute.OID);
	
		if (attr != null) {
			ESSSigningCertificate signingCert = attr.getSigningCertificate();
			certIds = signingCert.getCertIDs();
			// Only the first certificate identifier is used to locate the signer; any others are
			// ignored.
			if (certIds == null || certIds.length < 1) {
				throw new PolicyBaseSigningException(StringTable.get(85637));
			}
			ESSIssuerSerial issuerSerial = certIds[0].getIssuerSerial();
			if (issuerSerial == null) {
				throw new PolicyBaseSigningException(StringTable.get(85674));
			}
			BigInteger serialNumber;
			serialNumber = issuerSerial.getSerialNumber();
			X509GeneralNameList issuerList = issuerSerial.getIssuer();
			signerCert = findSignerCertificate(outherCerts, serialNumber, issuerList);
	
			// The hash is verified only when a certificate was found; the null case fails just
			// after the branch.
			if (signerCert != null) {
				// The version-one attribute carries no algorithm, so a fixed algorithm name from
				// the table is used for the hash.
				verifyCertificateHash(signerCert, certIds[0].getCertHash(), 
						StringTable.get(70312));
			}
			sigCert = signingCert;
		} else {
			ESSSigningCertificatev2Attribute attr2 = (ESSSigningCertificatev2Attribute) 
					signedAttrs.getAttribute(ESSSigningCertificatev2Attribute.OID);
			if (attr2 == null) {
				throw new PolicyBaseSigningException(StringTable.get(85750)); 
			}
			ESSSigningCertificateV2 signingCert2 = attr2.getSigningCertificateV2();
			certsv2 = signingCert2.getCerts();
			if (certsv2 == null || certsv2.length < 1) {
				throw new PolicyBaseSigningException(StringTable.get(85711)); 
			}
			ESSIssuerSerial issuerSerial2 = certsv2[0].getIssuerSerial();
			if (issuerSerial2 == null) {
				throw new PolicyBaseSigningException(StringTable.get(85674));
			}
			BigInteger serialNumber2;
			serialNumber2 = issuerSerial2.getSerialNumber();
			X509GeneralNameList issuerList2 = issuerSerial2.getIssuer();
			signerCert = findSignerCertificate(outherCerts, serialNumber2, issuerList2);
	
			if (signerCert != null) {
				verifyCertificateHash(signerCert, certsv2[0].getCertHash(), 
						certsv2[0].getHashAlgorithm().getAlgorithmIdentifier().getAlgorithm().toString());
			}
			sigCert = signingCert2;
		}
	
		//checks signing cert and saves it in signer repository
		if (signerCert == null) {
			throw new PolicyBaseSigningException(StringTable.get(85803));
		}
		// Failure to store the signer certificate is ignored, so signing goes on even when the
		// repository cannot keep it.
		if (signerCertRepository != null) {
			try {
				signerCertRepository.storeSignerCert( sigCert, signerCert );
			} catch (SignerCertRepositoryException e) {
				// do nothing
			}
		}
		return signerCert;
	}

	/**
	 * Verify if the informed hash value corresponds to certificate's hash.
	 * 
	 * @param cert 
	 * 			 Certificate to be verified.
	 * @param certHash
	 * 			The hash value from the certificate identifier.
	 * @param hashAlgorithm 
	 * 		    Hash algorithm used to hash the certificate.
	 * @throws PolicyBaseSigningException 
	 * 		   Hash value does not match certificate's hash
	 * 		   or an error in the hash algorithm ocurred.
	 */
	private void verifyCertificateHash(X509CertificateImpl cert, byte[] certHash, 
			String hashAlgorithm) throws PolicyBaseSigningException {
		// Maps an algorithm name or identifier to a name MessageDigest accepts; an unknown
		// algorithm reaches the NoSuchAlgorithmException handler.
		String algorithm = AlgorithmMap.getInstance().getAlgorithm(hashAlgorithm);
		try {
			MessageDigest messageDigester = MessageDigest.getInstance(algorithm);
			messageDigester.update(cert.getEncoded());
			byte[] certIdHash = messageDigester.digest();
			if (!Arrays.equals(certHash, certIdHash)) {
				throw new PolicyBaseSigningException(StringTable.get(85834));
			}
		} catch (CertificateEncodingException e) {
			throw new PolicyBaseSigningException(StringTable.get(85834), e);
		} catch (NoSuchAlgorithmException e) {
			throw new PolicyBaseSigningException(StringTable.get(85868) 
					+ algorithm + StringTable.get(33), e);
		}
	}
	
	/**
	 * Finds the certificate with the given serial number whose issuer, or one
	 * of whose subject alternative names, is in the issuer names list.
	 * @param otherCerts aditional certificates available.
	 * @param serialNumber the certificate's serial number
	 * @param issuerList issuer names list.
	 * @return the certificate found or null if no certificate is found.
	 */
	private X509CertificateImpl findSignerCertificate(
			final CertificateSet otherCerts, 
			final BigInteger serialNumber, 
			final X509GeneralNameList issuerList) {
		
		X509CertificateImpl signerCert = null;
		X509Principal certIssuer = null;
		X509SubjectAltNameExtension san;
		X509CertificateImpl cert;
		Iterator iterator = otherCerts.iterator();
		boolean found = false;
		// The first certificate matching both serial number and issuer name wins; a matching
		// serial with an unlisted issuer is skipped.
		while (iterator.hasNext() && !found) {
			cert = (X509CertificateImpl) iterator.next();
			if (cert.getSerialNumber().equals(serialNumber)) {
				certIssuer = cert.getIssuer();
				if (issuerList.contains(new X509DirectoryName(certIssuer))) {
					signerCert = cert;
					found = true;
				} else {
					// As a fallback, the certificate's own subject alternative names are compared
					// with the issuer list, not the issuer's names.
					san = (X509SubjectAltNameExtension) cert.getExtensions()
						.getExtension(X509SubjectAltNameExtension.OID);

					if (san != null 
							&& issuerList.intersectionWith(san.getNames())
							.size() != 0) {
						signerCert = cert;
						found = true;
					}
				}
			}
		}
		return signerCert;
	}
	 
	/**
	 * <p>Process the certificates of the signature informed the second phase
	 * of the signing process.</p>
	 * <p>
	 * As the extra attributes requested by the policy has been added to the
	 * signature, now we need to check if the chain of certificates of the
	 * signature is valid acording with the current time and the chain of
	 * trust requested by the policy.
	 * </p>
	 * @param signerInformation information of the signer.
	 * @param certificates array containing the entire chain of certificates.
	 * @param signedMsg signed message.
	 * @param detachedContent the content associated with signature if it is a
	 *            detached signature, this parameter can be null if it is not a
	 *            detached signature.
	 * @return revocation status informations.
	 * @throws PolicyBaseSigningException
	 *             Some ingredient of the certificates validation process is
	 *             incompliant with the informed policy.
	 */
	List processSignerCertificates(final CMSSignerInformation signerInformation,
			final X509CertificateImpl[] certificates, 
			final CMSSignedMessage signedMsg, final ByteSource detachedContent)
			throws PolicyBaseSigningException {

		// certificates[0] is taken as the signer and the rest as its chain, so the array must hold
		// at least one element; an empty array throws here, and a single certificate gives an
		// empty chain.
		X509CertificateImpl signer = certificates[0];
		X509CertificateImpl[] signerChain = new X509CertificateImpl[certificates.length - 1];
		System.arraycopy(certificates, 1, signerChain, 0, signerChain.length);
		List revocationStatusList =
			applyMandatedAttributes(signerInformation, signer, signerChain, 
					signedMsg , detachedContent);
		return revocationStatusList;
	}

	/**
	 * Applies all of the mandated atributes to the signature.
	 * @param signerInformation signer information of the signature
	 * @param signerCertificate signer certificate.
	 * @param certificates certificate chain of the signature
	 * @param signedMessage signed message.
	 * @param detachedContent the content associated with signature if it is a
	 *            detached signature, this parameter can be null if it is not a
	 *            detached signature.
	 * @return thecertificate status information of the signature.
	 * @throws PolicyBaseSigningException
	 *             attributes can no be applayed to signature.
	 */
	List applyMandatedAttributes(
			final CMSSignerInformation signerInformation,
			final X509CertificateImpl signerCertificate, 
			final X509CertificateImpl[] certificates, 
			final CMSMessage signedMessage, 
			final ByteSource detachedContent)
			throws PolicyBaseSigningException {
		AttributeList signedAttrs;
		Date currentDate;
		SigningTimeSource baseDateSource;

		currentDate = new Date();
		baseDateSource = SigningTimeSource.LOCAL_TIME;
	
		// The signature timestamp comes first so its generation time can serve as the base date
		// for the revocation checks below.
		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSISignatureTimeStampTokenAttribute.OID)) {
			currentDate = addSignatureTimeStampToken(signerInformation);
			baseDateSource = SigningTimeSource.SIGNATURE_TIME_STAMPING;
		}
		//verifies if signing time is later after current date addeds the timestamp
		signedAttrs = signerInformation.getSignedAttributes();
		if (signedAttrs != null) {
			SigningTimeAttribute signingTime = (SigningTimeAttribute) signedAttrs
					.getAttribute(SigningTimeAttribute.OID);

			// A signing time later than the base date is used only if some listener accepts it;
			// otherwise the timestamp or local time is kept.
			if (signingTime != null
					&& signingTime.getSigningTime().after(currentDate)) {
				Date sigTime = signingTime.getSigningTime();
				boolean useSigTime = false;
				if (exceptionListeners != null) {
					Iterator iter = exceptionListeners.iterator();
					while (iter.hasNext()) {
						PolicySignatureExceptionListener listener = (PolicySignatureExceptionListener) iter.next();
						if (listener.useSigningTimeInFuture(sigTime, currentDate)) {
							useSigTime = true;
							baseDateSource = SigningTimeSource.SIGNING_TIME_ATTR;
							break;
						}
					}	
				}
				currentDate = useSigTime?sigTime:currentDate; 
			}
		}
		// The same signer trust condition is passed as both revocation rules and trust points.
		List revocationStatusList = 
				checkRevocationStatus(
						signingPhase1.signingCertTrustCondition,
						signingPhase1.signingCertTrustCondition,
						signerCertificate, certificates,
						currentDate, baseDateSource);
	
		// Order matters: the ESC timestamp and archive V1 read the refs attributes added just
		// above, and archive V2 digests all unsigned attributes, so it must stay last.
		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSICompleteCertificateRefsAttribute.OID)) {
			addCompleteCertificateRefs(signerInformation, certificates);
		}

		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSICompleteRevocationRefsAttribute.OID)) {
			addCompleteRevocationRefs(signerInformation, revocationStatusList);
		}

		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSIESCTimeStampTokenAttribute.OID)) {
			addEscTimeStampToken(signerInformation);
		}
		
		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSIDocTimeStampAttribute.OID)) {
			// Archive V1 is triggered by the doc timestamp identifier and stored as a doc
			// timestamp attribute.
			addArchiveTimeStampV1(signerInformation);
		}

		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSICompleteCertificateValuesAttribute.OID)) {
			addCompleteCertificateValues(signerInformation, certificates);
		}

		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSICompleteRevocationValuesAttribute.OID)) {
			addCompleteRevocationValues(signerInformation, revocationStatusList);
		}
		
		if (signingPhase1.signerRules.getSignerMandatedUnsignedAttr()
				.contains(ETSIArchiveTimeStampTokenV2Attribute.OID)) {
			addArchiveTimeStampV2(signedMessage, detachedContent, signerInformation);
		}
		return revocationStatusList;
	}
	
	/** 
	 * Adds an ArchiveTimeStamp V1 to signerInformation;
	 * @param signerInformation
	 * 			signer information
	 * @throws PolicyBaseSigningException
	 * 			if attribute can't be digested.
	 */
	void addArchiveTimeStampV1(CMSSignerInformation signerInformation) 
		throws PolicyBaseSigningException {
		// Throws when either refs attribute is missing, so this requires both refs to have been
		// added first.
		byte[] allComplCRefs = concatCompleteRefs(signerInformation);
		addTimeStampToken(signerInformation, timestampHashAlg, 
				allComplCRefs, false, new ETSIDocTimeStampAttribute());
	}
	
	/**
	 * Concatenates the complete certificate and revocation references in 
	 * a continuous byte array.
	 * @param signerInformation
	 * 			signer information
	 * @return
	 * 			concatenation of the complete certificate and revocation 
	 * 			references.
	 * @throws PolicyBaseSigningException
	 * 			if one of the attributes can't be digested.
	 */
	private byte[] concatCompleteRefs(CMSSignerInformation signerInformation) 
		throws PolicyBaseSigningException {
		// 2048 is only the initial capacity; the stream grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
		try {
			ETSICompleteCertificateRefsAttribute completeCertRefs =
				(ETSICompleteCertificateRefsAttribute) signerInformation.
				getUnsignedAttributes().getAttribute(
					ETSICompleteCertificateRefsAttribute.OID);
			if (completeCertRefs == null) {
				throw new PolicyBaseSigningException(StringTable.get(84946));
			}
			// Each attribute contributes its type bytes and then its value bytes, certificate refs
			// before revocation refs; changing the order changes the timestamped data.
			baos.write(completeCertRefs.getAttribute().getType().
					getBytes());

			baos.write(completeCertRefs.getAttribute().getValues().
					getBytes());
			ETSICompleteRevocationRefsAttribute completeCRLRefs = 
				(ETSICompleteRevocationRefsAttribute) signerInformation.
					getUnsignedAttributes().
					getAttribute(ETSICompleteRevocationRefsAttribute.OID);
			if (completeCRLRefs == null) {
				throw new PolicyBaseSigningException(StringTable.get(84990));
			}
			baos.write(completeCRLRefs.getAttribute().getType().
				getBytes());

			baos.write(completeCRLRefs.getAttribute().getValues().
				getBytes());
			baos.close();
		} catch (IOException e) {
			//this shouldnt ocurr
		} catch (EncodingException e) {
			throw new PolicyBaseSigningException(StringTable.get(85033), e);
		}
		return baos.toByteArray();
	}
	
	/**
	 * Adds an ArchiveTimeStamp V2 to signerInformation;
	 * @param signedMessage the signed message.
	 * @param detachedContent the content associated with signature if it is a
	 *            detached signature, this parameter can be null if it is not a
	 *            detached signature.
	 * @param signerInformation
	 * 			signer information
	 * @throws PolicyBaseSigningException
	 * 			if attribute can't be digested.
	 */
	void addArchiveTimeStampV2(CMSMessage signedMessage,
			ByteSource detachedContent, 
			CMSSignerInformation signerInformation) 
		throws PolicyBaseSigningException {
		if (!(signedMessage instanceof CMSSignedMessage)) {
			throw new PolicyBaseSigningException(StringTable.get(82273));
		}
		CMSSignedMessage signedMsg = (CMSSignedMessage) signedMessage;
		// A detached signature cannot be archived without its content, because the content is part
		// of the digest.
		if (signedMsg.isDetachedSignature() && detachedContent == null) {
			throw new PolicyBaseSigningException(StringTable.get(82343));
		}
		
		List complTree = new ArrayList();
		SignedData sd;
		try {
			sd = (SignedData) signedMsg.getASN1Content(
					new CMSProviderConfiguration());
			complTree.add(sd.getEncapContentInfo().getByteSource());
			// For detached signatures, the external content is digested right after the
			// encapsulated content info, matching the order of the hash input.
			if (signedMsg.isDetachedSignature()) {
				complTree.add(detachedContent);
			}
			if (sd.hasCertificates()) {
				complTree.add(sd.getCertificates().getByteSource());
			}
			if (sd.hasCrls()) {
				complTree.add(sd.getCrls().getByteSource());
			}
			// The message is encoded as attached once to obtain the encapsulated content for
			// SignerInfo, then the detached flag is restored; the content set on the message stays
			// set.
			if (signedMsg.isDetachedSignature()) {
				signedMsg.setDetachedContent(detachedContent);
				signedMsg.setDetachedSignature(false);
				sd = (SignedData) signedMsg.getASN1Content(
					new CMSProviderConfiguration());
				signedMsg.setDetachedSignature(true);
			}
			SignerInfo signInfo = signerInformation.getSignerInfo(
				sd.getEncapContentInfo(), new CMSProviderConfiguration());
			complTree.add(signInfo.getVersion().getByteSource());
			complTree.add(signInfo.getSid().getByteSource());
			complTree.add(signInfo.getDigestAlgorithm().getByteSource());
			complTree.add(signInfo.getSignedAttrs().getByteSource());
			complTree.add(signInfo.getSignatureAlgorithm().getByteSource());
			complTree.add(signInfo.getSignature().getByteSource());
			// Assumes unsigned attributes exist, which holds once any timestamp was added earlier;
			// otherwise this throws and is reported as a generic archive failure.
			complTree.add(signInfo.getUnsignedAttrs().getByteSource());
			
			//digest all complTree objects
			byte[] concat = digestByteSources(new ListByteSource(complTree), 
					timestampHashAlg);
			// digested is true, so this digest goes to the TSA as is instead of being hashed
			// again.
			addTimeStampToken(signerInformation, timestampHashAlg, 
					concat, true,  new ETSIArchiveTimeStampTokenV2Attribute());
		} catch (Exception e) {
			throw new PolicyBaseSigningException(StringTable.get(82406), e);
		}
	} 
	
	/**
	 * Digests all byte sources in the list.
	 * @param complTree
	 * 			hierarchical elements concatenation list.
	 * @param digestAlg
	 * 			hash algorithm
	 * @return
	 * 			digest of all elements acording with the hash 
	 * 			algorithm.
	 * @throws NoSuchAlgorithmException
	 * 			If the algorithm does not exist
	 * @throws ByteSourceException
	 * 			if can't read one of the byte sources.
	 */
	private byte[] digestByteSources(ListByteSource complTree, String digestAlg) 
		throws NoSuchAlgorithmException, ByteSourceException {
		MessageDigest digester = MessageDigest.getInstance(digestAlg);
		ByteSourceStream byteStream = complTree.getReadStream();
		byte[] bytes = new byte[2048];
		int len = 0;
		// Reads until readBytes returns zero or less; the fixed 2048-byte buffer only bounds each
		// chunk.
		while ((len = byteStream.readBytes(bytes)) > 0) {
			digester.update(bytes, 0, len);
		}
		byteStream.close();
		return digester.digest();
	}
	
	/**
	 * Add complete revocation values to the unsigned atributes of 
	 * the signer information.
	 * @param signerInformation
	 * 			signer's information.
	 * @param certificateStatusList
	 * 			list containing all certificate status informations.
	 */
	void addCompleteRevocationValues(CMSSignerInformation signerInformation, 
			List certificateStatusList) {
		
		AttributeList unsignedAttributes =
			getOrCreateUnsignedAttributes(signerInformation);
		// Any earlier values attribute is replaced, so repeated calls leave one instance.
		if (unsignedAttributes.getAttribute(
				ETSICompleteRevocationValuesAttribute.OID) != null) {
			unsignedAttributes.removeAttributes(
					ETSICompleteRevocationValuesAttribute.OID);
		}
		ETSICompleteRevocationValuesAttribute completeRevValuesAtt =
			new ETSICompleteRevocationValuesAttribute();
	
		for (int i = 0; i < certificateStatusList.size(); i++) {
			X509CRLImpl[] crlInfo = ((CertificateStatus) certificateStatusList
					.get(i)).getCrlInfo();
			// getCrlInfo is assumed never to return null; a status without CRLs must yield an
			// empty array.
			for (int j = 0; j < crlInfo.length; j++) {
				completeRevValuesAtt.addCRL(crlInfo[j]);
			}
			OCSPResponse ocspInfo = (
				(CertificateStatus)certificateStatusList.get(i)).getOcspInfo();
			if (ocspInfo != null) {
				completeRevValuesAtt.addOCSPResponse(
						(BasicOCSPResponse)ocspInfo.getResponse());
			}
		}
		unsignedAttributes.addAttribute(completeRevValuesAtt);
	}

	/**
	 * Add complete certificate values to the unsigned atributes of 
	 * the signer information.
	 * @param signerInformation
	 * 			signer's information.
	 * @param certificateChain
	 * 			complete certificate chain.
	 */
	void addCompleteCertificateValues(CMSSignerInformation signerInformation, 
			X509CertificateImpl[] certificateChain) {
		
		AttributeList unsignedAttributes =
			getOrCreateUnsignedAttributes(signerInformation);
		if (unsignedAttributes.getAttribute(
				ETSICompleteCertificateValuesAttribute.OID) != null) {
			unsignedAttributes.removeAttributes(
					ETSICompleteCertificateValuesAttribute.OID);
		}
		ETSICompleteCertificateValuesAttribute completeCertValuesAtt =
			new ETSICompleteCertificateValuesAttribute();
	
		completeCertValuesAtt.addAllCerts(certificateChain);

		unsignedAttributes.addAttribute(completeCertValuesAtt);
	}

	/**
	 * Add timestamp to esc-timestamp attribute.
	 * @param signerInformation information of the signer.
	 * @throws PolicyBaseSigningException upon error.
	 */
	void addEscTimeStampToken(CMSSignerInformation signerInformation)
	throws PolicyBaseSigningException {
		byte[] completeSignature = concatEscRefs(signerInformation);
		addTimeStampToken(signerInformation, timestampHashAlg, 
				completeSignature, false, new ETSIESCTimeStampTokenAttribute());
	}
	
	/**
	 * Create a detached timestamp-token for the informed message and storages
	 * for use in different applications. 
	 * @param message
	 * 			the content message of the timestamp.
	 * @param algorithm
	 * 			the hash algorithm
	 * @return the timestamp.
	 * @throws PolicyBaseSigningException
	 * 			if the message can't be read or no timestamp can be obtained.
	 * @throws NoSuchAlgorithmException 
	 * 			if the algorithm does not exists.
	 */
	public ETSIContentTimeStampAttribute createContentTimeStamp (CMSRawMessage message, 
			String algorithm) throws NoSuchAlgorithmException, PolicyBaseSigningException {
		ETSIContentTimeStampAttribute timestamp = new ETSIContentTimeStampAttribute();
		byte[] digest = null;
		List hierTree = new ArrayList();
		hierTree.add(message.getByteSource());
		ListByteSource byteSources = new ListByteSource(hierTree);
		try {
			digest = digestByteSources(byteSources, algorithm);
		} catch (ByteSourceException e) {
			throw new PolicyBaseSigningException(StringTable.get(81513), e);
		}
		requestTimeStamp(algorithm, digest, true, timestamp);
		return timestamp;
	}
	
	/**
	 * Concatenates the atributes signature-time-stamp, complete-
	 * -certificate-refs and complete-revocation-refs to the
	 * signature value.
	 * @param signerInformation information of the signer.'
	 * @return the concatenation of those attributes and the signature.
	 * @throws PolicyBaseSigningException upon error.
	 */
	private byte[] concatEscRefs(CMSSignerInformation signerInformation) 
		throws PolicyBaseSigningException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
		try {
			// The hash input is, in order, the signature value, then type and values of the
			// signature timestamp, certificate refs and revocation refs; reordering changes the
			// ESC timestamp.
			baos.write(signerInformation.getSignatureValue());
			ETSISignatureTimeStampTokenAttribute signTimeStamp =
				(ETSISignatureTimeStampTokenAttribute) signerInformation.
				getUnsignedAttributes().getAttribute(
					ETSISignatureTimeStampTokenAttribute.OID);
			if (signTimeStamp == null) {
				throw new PolicyBaseSigningException(StringTable.get(85083));
			}
			baos.write(signTimeStamp.getAttribute().getType().getBytes());
			baos.write(signTimeStamp.getAttribute().getValues().getBytes());
			ETSICompleteCertificateRefsAttribute completeCertRefs =
				(ETSICompleteCertificateRefsAttribute) signerInformation.
				getUnsignedAttributes().getAttribute(
					ETSICompleteCertificateRefsAttribute.OID);
			if (completeCertRefs == null) {
				throw new PolicyBaseSigningException(StringTable.get(84946));
			}
			baos.write(completeCertRefs.getAttribute().getType().
					getBytes());
			baos.write(completeCertRefs.getAttribute().getValues().
					getBytes());
			ETSICompleteRevocationRefsAttribute completeCRLRefs = 
				(ETSICompleteRevocationRefsAttribute) signerInformation.
					getUnsignedAttributes().
					getAttribute(ETSICompleteRevocationRefsAttribute.OID);
			if (completeCRLRefs == null) {
				throw new PolicyBaseSigningException(StringTable.get(84990));
			}
			baos.write(completeCRLRefs.getAttribute().getType().
					getBytes());
			baos.write(completeCRLRefs.getAttribute().getValues().
					getBytes());
		} catch (IOException e) {
			//this shouldnt ocurr
		} catch (EncodingException e) {
			throw new PolicyBaseSigningException(StringTable.get(85131), e);
		}
		return baos.toByteArray();
	}
	
	/**
	 * Add complete revocation references to the unsigned atributes of 
	 * the signer information.
	 * @param signerInformation 
	 * 			signer's information.
	 * @param certificateStatusList
	 * 			list containing all certificate status informations.
	 */
	void addCompleteRevocationRefs(CMSSignerInformation signerInformation, 
			List certificateStatusList) {
		
		AttributeList unsignedAttributes =
			getOrCreateUnsignedAttributes(signerInformation);
		if (unsignedAttributes.getAttribute(
				ETSICompleteRevocationRefsAttribute.OID) != null) {
			unsignedAttributes.removeAttributes(
					ETSICompleteRevocationRefsAttribute.OID);
		}
		ETSICompleteRevocationRefsAttribute completeRevAtt =
			new ETSICompleteRevocationRefsAttribute();
	
		ETSICrlOcspRef crlOcspRef;
		// One reference entry is made per certificate status, even when it holds no CRL and no
		// OCSP response, so entries stay aligned with the chain order.
		for (int i = 0; i < certificateStatusList.size(); i++) {
			crlOcspRef = new ETSICrlOcspRef();
			X509CRLImpl[] crlInfo = ((CertificateStatus) certificateStatusList
					.get(i)).getCrlInfo();
			for (int j = 0; j < crlInfo.length; j++) {
				ETSICrlValidatedID crlID = 
					crlOcspRef.addCRL(crlInfo[j], timestampHashAlg);
				try {
					// Repository failures are ignored; the reference is still added to the
					// attribute.
					crlRepository.storeCRL(crlID, crlInfo[j]);
				} catch (ReferencedCRLRepositoryException e) {
					// do nothing
				}
			}
			OCSPResponse ocspInfo = (
				(CertificateStatus)certificateStatusList.get(i)).getOcspInfo();
			if (ocspInfo != null) {
				ETSIOCSPResponseID ocspID = crlOcspRef.addOCSPResponse(
						(BasicOCSPResponse)ocspInfo.getResponse());
				try {
					ocspRepository.storeOCSPResponse(ocspID, 
							(BasicOCSPResponse) ocspInfo.getResponse());
				} catch (ReferencedOCSPRepositoryException e) {
					// do nothing
				}
			} else {
				// When no full OCSP response is kept, a basic response stored on the status is
				// referenced instead.
				BasicOCSPResponse ocspResponse = ((CertificateStatus) 
						certificateStatusList.get(i)).getBasicOCSPResponse();
				if (ocspResponse != null) {
					ETSIOCSPResponseID ocspID = 
						crlOcspRef.addOCSPResponse((ocspResponse));
					try {
						ocspRepository.storeOCSPResponse(ocspID, 
								ocspResponse);
					} catch (ReferencedOCSPRepositoryException e) {
						// do nothing
					}
				}
			}
			completeRevAtt.addCrlOcspRef(crlOcspRef);
		}
		unsignedAttributes.addAttribute(completeRevAtt);
	}

	/**
	 * Add complete certificate references to the unsigned atributes of 
	 * the signer information.
	 * @param signerInformation 
	 * 			signer's information.
	 * @param certChain
	 * 			Certificate chain.
	 */
	void addCompleteCertificateRefs(CMSSignerInformation signerInformation, 
			X509CertificateImpl[] certChain) {
		
		AttributeList unsignedAttributes =
			getOrCreateUnsignedAttributes(signerInformation);
		if (unsignedAttributes.getAttribute(
				ETSICompleteCertificateRefsAttribute.OID) != null) {
			unsignedAttributes.removeAttributes(
					ETSICompleteCertificateRefsAttribute.OID);
		}
		ETSICompleteCertificateRefsAttribute completeCertAtt =
			new ETSICompleteCertificateRefsAttribute();
	
		completeCertAtt.addAllCerts(certChain);

		unsignedAttributes.addAttribute(completeCertAtt);
	}

	/**
	 * Add signature timestamp to signature time stamp.
	 * @param signerInformation 
	 * 				signer's information.
	 * @return 		the generation time of the timestamp.
	 * @throws PolicyBaseSigningException 	if no timestamp can be obtained.
	 */
	Date addSignatureTimeStampToken(CMSSignerInformation signerInformation)
	throws PolicyBaseSigningException {
		return addTimeStampToken(signerInformation, timestampHashAlg, 
				signerInformation.getSignatureValue(), 
				false, new ETSISignatureTimeStampTokenAttribute());
	}

	/**
	 * Adds the requested time stamp an ASN1SetOf, with all tokens.
	 * @param signerInformation 
	 * 			signer's information.
	 * @param digestAlg
	 * 			hash algorithm
	 * @param digest
	 * 			digest of the data contents
	 * @param digested
	 * 			if the digest of the data is used in the timestamp request 
	 * @param tsAttr
	 * 			the token attribute, that is dependent of which timestamp
	 * 			will be created.
	 * @return
	 * 			the timestamp generation time.
	 * @throws PolicyBaseSigningException
	 * 			if none of the tsa would be reacheable.
	 */
	private Date addTimeStampToken(CMSSignerInformation signerInformation, 
			String digestAlg, byte[] digest, boolean digested, 
			ETSITimeStampTokenAttribute tsAttr) throws PolicyBaseSigningException {
		
		requestTimeStamp(digestAlg, digest, digested, tsAttr);
		AttributeList unsignedAttributes =
			getOrCreateUnsignedAttributes(signerInformation);
		unsignedAttributes.addAttribute(tsAttr);
		// The generation time is read from the token just set by requestTimeStamp, which returns
		// only after setting a token or throwing.
		return tsAttr.getToken().getTokenInfo().getGenTime();
	}

	/**
	 * Request time stamp token for the specified digest.
	 * 
	 * @param digestAlg 
	 * 			The digest algorithm to apply in the TSA service.
	 * @param digest 
	 * 			The digest of data message.
	 * @param digested 
	 * 			if the digest of the data is used in the timestamp request 
	 * @param tsAttr
	 * 			the time stamp to be added to the attribute informed
	 * @throws PolicyBaseSigningException
	 * 			if it can't connect successfully to any TSA.
	 */
	private void requestTimeStamp(String digestAlg, byte[] digest, 
			boolean digested, ETSITimeStampTokenAttribute tsAttr)
			throws PolicyBaseSigningException {

		// With no configured TSA, signing fails at once, before any digest is sent.
		if (tsaServerPool.count() == 0) {
			throw new PolicyBaseSigningException(
					StringTable.get(81567));
		}
		TSAServer[] tsaServers = tsaServerPool.getTsaServerList();
		TSAServer tsaServer;
		TSPToken token;
		for (int i = 0; i < tsaServers.length; i++) {
			tsaServer = tsaServers[i];
			tsaServer.getTsaProtocol();
			tsaServer.getTsaHost();
			X509CertificateImpl[] tsaCertArray = null;
			//if trustCondition were not informed on the policy, use addTSAConfiguration
			if (signingPhase1.timeStampTrustCondition != null) {
				//if trustPoints were informed for timestamp, we will use them instead of 
				//the ones from the certificate chain.
				List certPoints = signingPhase1.timeStampTrustCondition.getTtsCertificateTrustTrees().getCertTrustPoints();
				tsaCertArray = new X509CertificateImpl[certPoints.size()];
				for (int k = 0; k < tsaCertArray.length; k++) {
					tsaCertArray[k] = ((ETSICertTrustPoint)certPoints.get(k)).getTrustPoint();
				}
			} else {
				tsaCertArray = tsaServer.getTsaCertChain();
			}
			try {
				// With digested false, the data is hashed here first; with true, the caller
				// already supplied the digest.
				if (!digested) {
					token = requestTimeStampForDigest(tsaServer, digest, tsaCertArray, digestAlg);
				} else {
					token = queryTimeStampToken(tsaServer, digestAlg, digest, tsaCertArray);
				}
				tsAttr.setToken(token);
				return;
			} catch (RequestHandlerException e) {
				// try the next TSA
				continue;
			} catch (Exception e) {
				throw new PolicyBaseSigningException(e.getMessage(), e);
			}
		}
		// Reached only when every server failed with a transport error.
		throw new PolicyBaseSigningException(StringTable.get(81596));
	}

	/**
	 * Checks if unsigned attribute exists and create it if necessary.
	 * @param signerInformation - signer's information.
	 * @return the unsigned AttributeList of the 
	 * 			informed signer information
	 */
	private AttributeList getOrCreateUnsignedAttributes(
			CMSSignerInformation signerInformation) {
		AttributeList unsignedAttributes =
			signerInformation.getUnsignedAttributes();
		if (unsignedAttributes == null) {
			unsignedAttributes = new AttributeList();
			signerInformation.setUnsignedAttributes(unsignedAttributes);
		}
		return unsignedAttributes;
	}
	
	/**
	 * Add a tsa server configuration to use for requesting tsa tokens.
	 * @param url url of the server. Ex: tsa.example
	 * @param port port number to bind the tsa server.
	 * @param timeout time to wait for a response from the tsa server.
	 * @param trustedRoots certificate chain of the tsa, not mandatory.
	 * @throws TransportValidatorException if the protocol of the tsa server is not supported.
	 * @throws NotCompleteCertificateChainException if the tsa trustPoints does not
	 * 			reaches the commitment trust point.
	 * @throws InvalidCertificateChainException if the tsa trustPoints does not
	 * 			reaches the commitment trust point.
	 */
	public void addTSAConfiguration(final String url, final int port,
			final Integer timeout, final X509CertificateImpl[] trustedRoots) 
		throws TransportValidatorException, NotCompleteCertificateChainException, 
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		TSAServer newServer = null;
		if (timeout == null) {
			newServer = new TSAServer(url, port);
		} else {
			newServer = new TSAServer(url, port, timeout.intValue());
		}
		newServer.setTSACertChain(trustedRoots);
		addTSAConfiguration(newServer);
	}
	
	/**
	 * Add a tsa server configuration to use for requesting tsa tokens.
	 * @param tsaServer 
	 * 			server configuration object
	 * @throws TransportValidatorException 
	 * 			if the protocol of the tsa server is not supported.
	 * @throws NotCompleteCertificateChainException 
	 * 			if the tsa trustPoints does not reaches the
	 * 			commitment trust point.
	 * @throws InvalidCertificateChainException 
	 * 			if the provided certificate chain is not valid.
	 * @throws UnsuportedAlgorithmException 
	 * 			 if a provided certificate's algorithm is not supported 
	 * 			  by the policy.
	 */
	public void addTSAConfiguration(final TSAServer tsaServer) 
		throws TransportValidatorException, NotCompleteCertificateChainException, 
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		// A null server or one already in the pool is ignored silently.
		if (tsaServer == null
				|| tsaServerPool.contains(tsaServer)) {
			return;
		}
		// A server with no chain, or with no timestamp trust condition in the policy, is accepted
		// unchecked; a chain that fails compliance is dropped silently unless the verifier throws.
		if (tsaServer.getTsaCertChain() == null 
				|| timeStampVerifier == null 
				|| timeStampVerifier.checkChainCompliance(tsaServer.getTsaCertChain(),  null, true)) {
			
			X509CertificateImpl trustPoint = null;
			
			if (tsaServer.getTsaCertChain() != null) {
				// Element zero of the chain is registered as the pool trust point for this server.
				trustPoint = tsaServer.getTsaCertChain()[0];
			}
			tsaServerPool.addTsaServer(tsaServer, trustPoint);
		}
	}

	/**
	 * Get timestamp token with specified message digest from TSA.
	 * 
	 * @param server
	 *            the server.
	 * @param digest
	 *            the data to be digested.
	 * @param certChain
	 *            certificate chain to test the certificates against.
	 * @param digestAlg 
	 * 			  algorithm used to digest the data.
	 * 
	 * @return the TSP token, never <code>null</code>.
	 * @throws PolicyBaseSigningException 
	 * 		   if the token or its certificate chain is not compliant
	 * 		   with the policy.
	 * 
	 * @throws TSPEnvironmentException
	 *             in case of some serious environment problems in request
	 *             creation process.
	 * @throws TSPEncodingException
	 *             in case of encoding problem during request creation process.
	 * @throws RequestHandlerException
	 *             in case of some problems caused by transport errors.
	 * @throws ValidatorException
	 *             in case of token validation error.
	 */
	private TSPToken requestTimeStampForDigest(final TSAServer server,
			final byte[] digest, final X509CertificateImpl[] certChain, final String digestAlg)
			throws TSPEnvironmentException, TSPEncodingException,
			RequestHandlerException, ValidatorException, 
				PolicyBaseSigningException {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance(digestAlg);
		} catch (NoSuchAlgorithmException e) {
			throw new TSPEnvironmentException(e);
		}

		md.update(digest);
		return queryTimeStampToken(server, digestAlg, md.digest(), certChain);
	}

	/**
	 * Query a timestamp token from TSA.
	 * 
	 * @param server
	 *            the server.
	 * @param digestAlg
	 *            the message digest algorithm for which to get timestamp token.
	 * @param messageDigest
	 *            the already calculated message digest.
	 * @param certificateChain
	 *            the TSA certificate chain.
	 * @return the TSP token, never <code>null</code>.
	 * @throws PolicyBaseSigningException 
	 * 		   if the token or its certificate chain is not compliant
	 * 		   with the policy.
	 * 
	 * @throws TSPEnvironmentException
	 *             in case of some serious environment problems in request
	 *             creation process.
	 * @throws TSPEncodingException
	 *             in case of encoding problem during request creation process.
	 * @throws RequestHandlerException
	 *             in case of some problems caused by transport errors.
	 * @throws ValidatorException
	 *             in case of token validation error.
	 */
	private TSPToken queryTimeStampToken(final TSAServer server,
			final String digestAlg,
			final byte[] messageDigest,
			final X509CertificateImpl[] certificateChain)
			throws TSPEnvironmentException, TSPEncodingException,
			RequestHandlerException, ValidatorException, 
				PolicyBaseSigningException {

		final String protocolName = server.getTsaProtocolName();
		// The requester key is the host joined with the protocol name by a fixed separator from
		// the table.
		final Requester requester = RequesterFactory.getRequester(
				server.getTsaHost() + StringTable.get(1359) + protocolName);

		final TSPRequest request = server.getRequestFactory()
				.createRequest(digestAlg, messageDigest);

		final TSPResponse response = requester
				.query(request);

		// Validation is done before the token is read; a response without a token is treated as a
		// transport error so the next TSA is tried.
		response.validate();

		// in case of failure TSP token may not be present
		if (null == response.getToken()) {
			throw new RequestHandlerException(StringTable.get(81629)
					+ server.getTsaHost() + StringTable.get(1359) + protocolName);
		}
		// obtain the TSA signer certificate
		X509CertificateImpl signerCert = null;
		try {
			signerCert = CertificateChains.convert2X509CertificateImpl(
					response.getToken().getSignerCertificate(
							certificateManager));
		} catch (PolicyBaseVerificationException e) {
			throw new PolicyBaseSigningException(e.getMessage(), e.getCause());
		}

		// When the token does not carry its signer certificate, the first certificate of the
		// configured chain is used, and it must be present.
		if (null == signerCert) {
			if (server.getTsaCertChain() == null
					|| server.getTsaCertChain().length == 0
					|| server.getTsaCertChain()[0] == null) {
				throw new RequestHandlerException(StringTable
						.get(81667) + server.getTsaHost()
						+ StringTable.get(81747));
			}
			signerCert = server.getTsaCertChain()[0];
		}
		
		final TokenValidatorParams params = new TokenValidatorParams();

		params.setSignerCertificate(signerCert);
		params.setHashedMessage(messageDigest);
		params.setRequest(request);
		params.setSignerCertificateTrusted(true);
		response.getToken().validate(tokenValidator, params);

		final CertificateSet requestCerts = response.getToken()
				.getCertificateSet();

		X509CertificateImpl[] completeChain;
		try {
			// add configured chain certificates missing from the token
			if (server.getTsaCertChain() != null
						&& server.getTsaCertChain().length > requestCerts.size()) {
				for (int i = 0; i < server.getTsaCertChain().length; i++) {
					if (requestCerts.getCertificate(server.getTsaCertChain()[i].getIssuerDN(),
								server.getTsaCertChain()[i].getSerialNumber()) == null) {
						requestCerts.addCertificate(server.getTsaCertChain()[i]);
					}
				}
			}
			completeChain = CertificateChains.buildCertChain(signerCert,
					requestCerts);
			} catch (PolicyBaseVerificationException e) {
				throw new PolicyBaseSigningException(e.getMessage(), e
						.getCause());
			}

		// Verifies if timestamp respects the trustConditions requested by policy.
		ETSISignaturePolicy signaturePolicy = signingPhase1.getSignPolicy();
		String commitment = null;
		if (signingPhase1.getCommitment() != null) {
			commitment = signingPhase1.getCommitment().toString();
		}
		ITrustCondition timestampTrustCondition = null;
		ITrustCondition signerTrustCondition = null;
		TimeStampingTrustConditionVerifier verifier = null;
		try {
				// The trust conditions are read again from the policy for the current commitment,
				// not taken from phase one, so they follow a commitment set after construction.
				timestampTrustCondition =
						signaturePolicy.getTimestampCertTrustConditionRules(commitment);
				signerTrustCondition = 
						signaturePolicy.getSignerCertTrustConditionRules(commitment);
			verifier = new TimeStampingTrustConditionVerifier(
					timestampTrustCondition, signerTrustCondition);
		} catch (UnsuportedCommitmentException e) {
			throw new PolicyBaseSigningException(e.getMessage(), e);
		}
		try {

			CMSSignerInformation signerInfo = response.getToken().getSignerInformation();
			
			//timestamp should respect thecommitment signing algorithm, if any..
			ETSIAlgorithmConstraintSet algConstraints =
				signaturePolicy.getAlgorithmConstraintsSet(commitment);

			BigInteger leastWeakHash = null;
			if (algConstraints != null) {
				leastWeakHash = algConstraints.checkTsaCertAlgorithmCompliance(signerInfo.getSignatureAlgorithm(), 
					signerInfo.getMessageDigestAlgorithm(), null);
			}
			// A chain that does not reach a trust point is completed once from the timestamp trust
			// points, or the signer trust points when none exist, and checked again; a second
			// failure is an error.
			try {
				verifier.checkChainCompliance(completeChain,
						leastWeakHash, false);
			} catch (NotCompleteCertificateChainException e) {
				X509CertificateImpl[] tsaTrustPoints =
					timestampTrustCondition.getTrustConditionRules().getTrustPoints();

				if (tsaTrustPoints == null || tsaTrustPoints.length == 0) {
					tsaTrustPoints = signerTrustCondition.getTrustConditionRules().getTrustPoints();
				}
				completeChain = CertificateChains.completeChain(
						completeChain, tsaTrustPoints,
						certificateManager);
				try {
					verifier.checkChainCompliance(completeChain,
							leastWeakHash, false);
				} catch (Exception eCr) {
					throw new PolicyBaseSigningException(
							StringTable.get(106434), eCr);
				}
			} catch (InvalidCertificateChainException e) {
				throw new PolicyBaseSigningException(StringTable.get(81795), e);
			}
		} catch (UnsuportedAlgorithmException e) {
			throw new PolicyBaseSigningException(StringTable.get(81830), e);
		}

		/**
		 * if the completeChain contains only one certificate, means that
		 * the TSA timestamp certificate is issued by timestamp trustPoint,
		 * to certificate verification works we must add the trustPoint
		 * to complete chain
		 */
		if (completeChain.length == 1 && verifier != null
				&& verifier.getLastTrustCert() != null) {
			X509CertificateImpl trustCert = verifier.getLastTrustCert();
			if (!trustCert.equals(completeChain[0])) {
				X509CertificateImpl[] tChain =
					new X509CertificateImpl[completeChain.length + 1];
				System.arraycopy(completeChain, 0, tChain, 0, completeChain.length);
				tChain[tChain.length - 1] = trustCert;
				completeChain = tChain;
			}
		}
		
		//Checks revocation status of certificates used for signing timestamp.
		if (completeChain.length > 1 && signingPhase1.timeStampTrustCondition != null) {
			// The TSA signer certificate is dropped from the copy because checkRevocationStatus
			// receives it separately as signerCertificate; otherCerts[0] is then its issuer. A
			// two-certificate chain gives otherCerts of length 1.
			X509CertificateImpl[] otherCerts = new X509CertificateImpl[completeChain.length - 1];
			System.arraycopy(completeChain, 1, otherCerts, 0, otherCerts.length);
			// Results are kept in a field, so only the last timestamp's statuses remain; the base
			// date is the token generation time.
			certificateStatuses =
				checkRevocationStatus(signingPhase1.timeStampTrustCondition,
					signingPhase1.timeStampTrustCondition,
					signerCert, otherCerts, response.getToken().getTokenInfo().getGenTime(),
					SigningTimeSource.GEN_TIME_STAMPING);
		} else {
			certificateStatuses = new ArrayList();
			CertificateStatus certStatus = new CertificateStatus();
			certStatus.setCertificate(signerCert);
			certificateStatuses.add(certStatus);
		}
		return response.getToken();
	}

	/**
	 * @param bypassOCSPIfPossible the bypassOCSPIfPossible to set
	 */
	public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible) {
		this.bypassOCSPIfPossible = bypassOCSPIfPossible;
	}

	/**
	 * @return the bypassOCSPIfPossible
	 */
	public boolean isBypassOCSPIfPossible() {
		return bypassOCSPIfPossible;
	}

	/**
	 * Sets the timestamp has algorithm to use.
	 * @param tsHashAlg 
	 * 			the timestampHashAlg to set
	 */
	public void setTimestampHashAlg(String tsHashAlg) {
		timestampHashAlg = tsHashAlg;
	}

}
