/*
 * A facade that drives a policy-based XAdES signing process by splitting the work between two
 * shared phase objects. The first phase keeps the choices made under the signature policy: the
 * commitment, the signing algorithm and its digest, the signer chain, and the signed properties.
 * The second phase is handed the first phase, and it checks chains against revocation data, adds
 * unsigned properties and configures time-stamping. Each call is forwarded to one phase or the
 * other. Calls must follow an order: setCommitment, then setSigningAlgorithm, then
 * setSignerCertificateChain, and only after that the methods that add attributes or certificates,
 * because those read state set by the earlier calls.
 */
package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.cades.PolicySignatureExceptionListener;
import strings.StringTable;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.SigningTimeSource;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertyAlreadyDefinedException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignedMessage;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

   
public class PolicyBasedXadesSignature {

	private SigningProcessPhase1 phase1;
	private SigningProcessPhase2 phase2;

	public PolicyBasedXadesSignature(ETSISignaturePolicy sigPolicy, String policyURL,
			CertificateManager certificateManager, CRLManager crlManager, IReferencedCRLRepository crlRepository,
			IReferencedOCSPRepository ocspRepository, ISignerCertificateRepository signerCertRepository) {
		// The first phase is built before the second one because the second phase keeps a
		// reference to it and reads its state.
		phase1 = new SigningProcessPhase1(sigPolicy, policyURL);
		phase2 = new SigningProcessPhase2(phase1, certificateManager, crlManager, crlRepository, ocspRepository, signerCertRepository);
	}

	public PolicyBasedXadesSignature(ETSISignaturePolicy sigPolicy, String policyURL,
			CRLManager crlManager, IReferencedCRLRepository crlRepository, IReferencedOCSPRepository ocspRepository, 
			ISignerCertificateRepository signerCertRepository) {
		// Delegates to the full constructor with a null certificate manager.
		this(sigPolicy, policyURL, null, crlManager, crlRepository, ocspRepository, signerCertRepository);
	}

	/**
	 * Listeners are registered only with the second phase, which performs the chain checks.
	 */
	public void addPolicySignatureExceptionListener(PolicySignatureExceptionListener policySignatureExceptionListener) {
		phase2.addPolicySignatureExceptionListener(policySignatureExceptionListener);
	}

	public ETSISignaturePolicy getSignPolicy() {
		return phase1.getSignPolicy();
	}

	public void setCommitment(ASN1ObjectIdentifier commitment) throws UnsuportedCommitmentException {
		phase1.setCommitment(commitment);
	}

	/**
	 * The first phase parses the text into an ASN1ObjectIdentifier, so a malformed identifier
	 * raises NumberFormatException before any policy rule is applied.
	 */
	public void setCommitment(String commitment) throws NumberFormatException, UnsuportedCommitmentException {
		phase1.setCommitment(commitment);
	}

	public ASN1ObjectIdentifier getCommitment() {
		return phase1.getCommitment();
	}

	public void setSigningAlgorithm(String signatureAlgorithm) throws UnsuportedAlgorithmException {
		// The first phase works out the digest algorithm from the signature algorithm and any
		// algorithm constraints in the policy.
		phase1.setSigningAlgorithm(signatureAlgorithm);
		// The same digest is passed on for time-stamp hashing. Calling the first phase directly
		// would leave the time-stamp hash algorithm unchanged.
		phase2.setTimestampHashAlg(phase1.getDigestAlgorithm());
	}

	public boolean checkChainCompliance(X509CertificateImpl[] certsChain)
			throws NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException {
		return phase1.checkChainCompliance(certsChain);
	}

	/**
	 * Returns the problems found by the second phase. When the first phase rejects the chain, the
	 * returned list is empty and no chain is stored.
	 */
	public List setSignerCertificateChain(X509CertificateImpl[] signerCertificateChain)
			throws NotCompleteCertificateChainException, InvalidCertificateChainException,
			UnsuportedAlgorithmException, PolicyBaseSigningException {
		List lsErrors = new ArrayList();
		if (phase1.checkChainCompliance(signerCertificateChain)) {
			X509CertificateImpl[] phase2CertificateChain;
			// The second phase gets the signer and its issuers separately. For example, a chain
			// [signer, intermediate, root] becomes signer plus [intermediate, root].
			phase2CertificateChain = new X509CertificateImpl[signerCertificateChain.length - 1];
			System.arraycopy(signerCertificateChain, 1, phase2CertificateChain, 0, phase2CertificateChain.length);
			// The chain is checked at the current local time, and the signing-certificate trust
			// condition is passed as both trust-condition arguments.
			lsErrors = phase2.checkCertificateChain(phase1.signingCertTrustCondition,
					phase1.signingCertTrustCondition, signerCertificateChain[0], phase2CertificateChain, new Date(),
					SigningTimeSource.LOCAL_TIME);

			// If the verifier found a trust certificate that is not already the last element, it
			// is appended. For example, [signer, intermediate] with trust root R is stored as
			// [signer, intermediate, R].
			if (phase1.trustConditionVerifier.getLastTrustCert() == null
					|| signerCertificateChain[signerCertificateChain.length - 1]
							.equals(phase1.trustConditionVerifier.getLastTrustCert())) {
				phase1.signerCertificateChain = signerCertificateChain;
			} else {
				phase1.signerCertificateChain = new X509CertificateImpl[signerCertificateChain.length + 1
						];
				System.arraycopy(signerCertificateChain, 0, phase1.signerCertificateChain, 0,
						signerCertificateChain.length);
				phase1.signerCertificateChain[phase1.signerCertificateChain.length
						- 1] = phase1.trustConditionVerifier.getLastTrustCert();
			}
		}
		return lsErrors;
	}

	public void addMandatoryAttributes(XMLSignerInformation signingInfo) throws PolicyBaseSigningException {
		// Passing false means the SignMark and CertificateValues unsigned properties are not added
		// here.
		phase1.addMandatoryProperties(signingInfo, false);
	}

	public List addMandatoryUnsignedAttributes(XMLSignedMessage signedData, XMLSignerInformation signingInfo)
			throws PolicyBaseSigningException, PropertyAlreadyDefinedException {
		// The signer information is looked up inside the message by signing id. The unsigned
		// attributes go onto the message's own instance, not onto the argument.
		ArrayList lsSignerInfoList = signedData.getSignerInfoList();
		if (lsSignerInfoList == null || lsSignerInfoList.size() == 0) {
			// A message with no signers cannot receive unsigned attributes.
			throw new PolicyBaseSigningException(StringTable.get(114450));
		}

		for (int i = 0; i < lsSignerInfoList.size(); i++) {
			if (((XMLSignerInformation) lsSignerInfoList.get(i)).getSigningId().equals(signingInfo.getSigningId())) {
				return phase2.addUnsignedAttributesForChain((XMLSignerInformation) lsSignerInfoList.get(i),
						phase1.signerCertificateChain);
			}
		}
		// Reached only when no signer in the message has a matching signing id.
		throw new PolicyBaseSigningException(StringTable.get(114477));
	}

	public void addCertificates(XMLSignerInformation signingInfo) throws PolicyBaseSigningException {
		// Builds the KeyInfo from the chain stored by setSignerCertificateChain, so that method
		// must be called first.
		phase1.addCertificateInfo(signingInfo, false);
	}

	public String getDigestAlgorithm() {
		return phase1.getDigestAlgorithm();
	}

	public void addOptionalSignedAttributes(XMLSignerInformation signingInfo, XadesElement optProperty)
			throws PropertyAlreadyDefinedException {
		// Signed signature properties are added with override set to true.
		this.phase1.addOptionalSignedAttributes(signingInfo, optProperty);
	}

	public void addSignedDataObjectAttribute(XMLSignerInformation signingInfo, XadesElement optProperty)
			throws PropertyAlreadyDefinedException {
		// Data object properties are added without override, so adding a second one of the same
		// type raises PropertyAlreadyDefinedException.
		this.phase1.addSignedDataObjectAttribute(signingInfo, optProperty);
	}

	public void addUnsignedAttribute(XMLSignerInformation signingInfo, XadesElement optSignerUnsigned)
			throws PropertyAlreadyDefinedException {
		// Unsigned properties are added without override, so a duplicate raises
		// PropertyAlreadyDefinedException.
		this.phase1.addUnsignedAttribute(signingInfo, optSignerUnsigned, false);
	}

	public boolean checkAttachementMode(boolean includeData) {
		// Returns false only when the policy fixes the external-data flag and that flag equals
		// includeData.
		return phase1.checkAttachementMode(includeData);
	}

	public void addTSAConfiguration(String tspURL, int flush, Integer timeout, X509CertificateImpl[] trustChain)
			throws TransportValidatorException, NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		this.phase2.addTSAConfiguration(tspURL, flush, timeout, trustChain);
	}

	public void addTSAConfiguration(TSAServer tsaServer) throws TransportValidatorException,
			NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException {
		this.phase2.addTSAConfiguration(tsaServer);
	}

	public void setBypassOCSPIfPossible(boolean bypassOcsp) {
		this.phase2.setBypassOCSPIfPossible(bypassOcsp);
	}

	public boolean isBypassOCSPIfPossible() {
		return this.phase2.isBypassOCSPIfPossible();
	}

	public void setTspValidationDataStrategy(TSPValidationDataStrategy tspValidationDataStrategy) {
		phase2.setTspValidationDataStrategy(tspValidationDataStrategy);
	}

	public TSPValidationDataStrategy getTspValidationDataStrategy() {
		return phase2.getTspValidationDataStrategy();
	}
};
