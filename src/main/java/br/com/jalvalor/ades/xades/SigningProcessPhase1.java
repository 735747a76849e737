/*
 * Holds the state that a signature policy sets for signing, and writes the required XAdES
 * properties into a signer's information. The constructor checks the policy and its URL.
 * setCommitment resolves the signer rules, trust conditions and algorithm constraints, either from
 * the policy's common rules or from the rule for that commitment, and it builds the trust
 * verifier. setSigningAlgorithm checks the algorithm against those constraints and derives the
 * digest URI. The chain check and chain storage depend on the verifier. The add methods then read
 * the resolved rules, the digest and the stored chain, so they fail or give partial output if
 * called out of this order. Fields without an access modifier are read by the facade in the same
 * package.
 */
package br.com.jalvalor.ades.xades;

import strings.StringTable;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICommitmentRule;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISigningCertTrustCondition;
import br.com.jalvalor.ades.xades.signingpolicy.ETSITimestampTrustCondition;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateInfoType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateReqType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.CertificateValues;
import br.com.jalvalor.sdk.xmldsig.xades.CommitmentTypeId;
import br.com.jalvalor.sdk.xmldsig.xades.CommitmentTypeIndication;
import br.com.jalvalor.sdk.xmldsig.xades.SigPolicyHash;
import br.com.jalvalor.sdk.xmldsig.xades.SigPolicyId;
import br.com.jalvalor.sdk.xmldsig.xades.SigPolicyQualifier;
import br.com.jalvalor.sdk.xmldsig.xades.SigPolicyQualifiers;
import br.com.jalvalor.sdk.xmldsig.xades.SignMark;
import br.com.jalvalor.sdk.xmldsig.xades.SignaturePolicyId;
import br.com.jalvalor.sdk.xmldsig.xades.SignaturePolicyIdentifier;
import br.com.jalvalor.sdk.xmldsig.xades.SigningCertificate;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertiesList;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertyAlreadyDefinedException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLCertificateSet;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLKeyInfo;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.xml.security.algorithms.JCEMapper;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SigningProcessPhase1 {

	private ETSISignaturePolicy signaturePolicy;
	private ASN1ObjectIdentifier commitment;
	/**
	 * Resolved by applyCommitmentRules, and null until a commitment has been accepted.
	 */
	ETSISignerAndVerifierRules signerAndVerifierRules;
	ETSISigningCertTrustCondition signingCertTrustCondition;
	ETSIAlgorithmConstraintSet algorithmConstraintSet;
	ETSITimestampTrustCondition timestampTrustCondition;
	/**
	 * Result of the policy's signer-algorithm check, passed to the chain check. It stays null when
	 * no constraint set applies.
	 */
	private BigInteger signerAlgorithmResult;
	private String digestAlgorithm;
	/**
	 * A new instance is made on each accepted commitment. While it is null, checkChainCompliance
	 * throws IllegalStateException.
	 */
	TrustConditionVerifier trustConditionVerifier;
	private String policyURL;

	/**
	 * Ordered with the signer at index 0. It may end with an appended trust certificate.
	 */
	X509CertificateImpl[] signerCertificateChain;

	public SigningProcessPhase1(ETSISignaturePolicy signPolicy, String policyURL) {
		if (signPolicy == null) {
			throw new IllegalArgumentException(StringTable.get(75663));
		}
		this.signaturePolicy = signPolicy;

		// An explicit URL takes precedence over the one carried by the policy. When both are null,
		// policyURL stays null and no policy qualifier is written.
		String realPolicyURL = (policyURL != null ? policyURL
				: (signPolicy.getPolicyURL() != null ? signPolicy.getPolicyURL() : null));
		if (realPolicyURL != null) {
			try {
				// The URL is only parsed, to check its syntax. A malformed value becomes
				// IllegalArgumentException with the parse error as its cause.
				new URL(realPolicyURL);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(StringTable.get(75689), e);
			}
			this.policyURL = realPolicyURL;
		}
	}

	public ETSISignaturePolicy getSignPolicy() {
		return signaturePolicy;
	}

	public String getPolicyURL() {
		return policyURL;
	}

	public void setCommitment(ASN1ObjectIdentifier commitment) throws UnsuportedCommitmentException {
		// The rules are applied before the value is stored, so a rejected commitment keeps the
		// previous value. Rule fields assigned before the failure still change.
		applyCommitmentRules(commitment);
		this.commitment = commitment;
	}

	public void setCommitment(String commitment) throws NumberFormatException, UnsuportedCommitmentException {
		setCommitment((commitment != null) ? new ASN1ObjectIdentifier(commitment) : null);
	}

	public ASN1ObjectIdentifier getCommitment() {
		return commitment;
	}

	public void setSigningAlgorithm(String signatureAlgorithm) throws UnsuportedAlgorithmException{
		// With no constraint set, the previous algorithm result is kept.
		if (algorithmConstraintSet != null) {
			signerAlgorithmResult = algorithmConstraintSet.checkSignerAlgorithmConstraints(signatureAlgorithm);
		}
		// The digest URI is derived in three steps: the signature URI is mapped to a JCE id, then
		// to its message-digest name, then back to a URI.
		String jceid = JCEMapper.translateURItoJCEID(signatureAlgorithm);
		digestAlgorithm = JCEMapper.translateJCEIDtoURI(AlgorithmMap.getInstance().getMessageDigestAlgorithm(jceid));
	}

	/**
	 * Each of the signer rules, the signing trust condition and the time-stamp trust condition is
	 * taken from the common rules when present, and otherwise from the commitment's rule. An item
	 * found in neither place makes the commitment unsupported.
	 */
	private void applyCommitmentRules(ASN1ObjectIdentifier cmmtmntID) throws UnsuportedCommitmentException {
		ETSIValidationPolicy validationPolicy = signaturePolicy.getValidationPolicy();
		ETSICommonRules commonRules = validationPolicy.getCommonRules();
		ETSICommitmentRule commitmentRule = validationPolicy.getCommitmentRules().getCommitmentRule(cmmtmntID);

		if (commonRules.getSignerAndVeriferRules() == null) {
			if (commitmentRule == null) {
				throw new UnsuportedCommitmentException(StringTable.get(70326) +
						cmmtmntID + StringTable.get(70339));
			} else {
				signerAndVerifierRules = commitmentRule.getSignerAndVeriferRules();
			}
		} else {
			signerAndVerifierRules = commonRules.getSignerAndVeriferRules();
		}

		if (commonRules.getSigningCertTrustCondition() == null) {
			if (commitmentRule == null) {
				throw new UnsuportedCommitmentException(StringTable.get(70326) +
						cmmtmntID + StringTable.get(70339));
			} else {
				signingCertTrustCondition = commitmentRule.getSigningCertTrustCondition();
			}
		} else {
			signingCertTrustCondition = commonRules.getSigningCertTrustCondition();
		}
		// Rebuilt on every accepted commitment, so state from an earlier chain check is not
		// carried over.
		trustConditionVerifier = new TrustConditionVerifier(signingCertTrustCondition);

		if (commonRules.getTimeStampTrustCondition() == null) {
			if (commitmentRule == null) {
				throw new UnsuportedCommitmentException(StringTable.get(70326) +
						cmmtmntID + StringTable.get(70339));
			} else {
				timestampTrustCondition = commitmentRule.getTimeStampTrustCondition();
			}
		} else {
			timestampTrustCondition = commonRules.getTimeStampTrustCondition();
		}

		// Algorithm constraints are optional. When neither source defines them, the set from an
		// earlier commitment remains.
		if (commonRules.getAlgorithmConstraintSet() != null) {
			algorithmConstraintSet = commonRules.getAlgorithmConstraintSet();
		} else {
			if (commitmentRule != null) {
				algorithmConstraintSet = commitmentRule.getAlgorithmConstraintSet();
			}
		}
	}

	public boolean checkChainCompliance(X509CertificateImpl[] signerCertificateChain) throws NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException {
		// Null here means no commitment has been accepted yet.
		if (trustConditionVerifier == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}

		return trustConditionVerifier.checkChainCompliance(signerCertificateChain, signerAlgorithmResult, true);
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * The public form always adds the unsigned SignMark and CertificateValues as well.
	 */
	public void addMandatorySignedAttributes(XMLSignerInformation signingInfo) throws PolicyBaseSigningException {
		addMandatoryProperties(signingInfo, true);
	}

	void addMandatoryProperties(XMLSignerInformation signingInfo, boolean signed) 
		throws PolicyBaseSigningException {
		if (signingCertTrustCondition == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}
		if (digestAlgorithm == null) {
			throw new IllegalStateException(StringTable.get(75515));
		}
		if (signingInfo == null) {
			throw new IllegalArgumentException(StringTable.get(75579));
		}

		PropertiesList propertiesContainer = signingInfo.getSignedSignatureProperties();

		// Properties are added only when the policy's signer rules list them as mandated.
		List mandatedAttrList = signerAndVerifierRules.getSignerMandatedSignedAttr();
		if (mandatedAttrList.contains(SigningCertificate.Type)) {
			// By default only the signer is referenced. With FULL_PATH, every chain element is
			// referenced, so a three-certificate chain gives three references instead of one.
			int certificateRefs = 1;

			if (signerCertificateChain == null || signerCertificateChain.length == 0) {
				throw new IllegalArgumentException(StringTable.get(72481));
			}
			// The first certificate must identify the signer, or the reference would point to a
			// different key.
			if (!signingInfo.identify(signerCertificateChain[0])) {
				throw new IllegalArgumentException(StringTable.get(72522));
			}

			if (signerAndVerifierRules.getMandatedCertificateRef() == CertificateReqType.FULL_PATH) {
				certificateRefs = signerCertificateChain.length;
			}
			SigningCertificate signingCertificate = new SigningCertificate();
			for (int i = 0; i < certificateRefs; i++) {
				signingCertificate.addCertificate(signerCertificateChain[i], digestAlgorithm);
			}

			try {
				propertiesContainer.addProperty(signingCertificate, true);
			} catch (PropertyAlreadyDefinedException e1) {
				throw new PolicyBaseSigningException(e1);
			}
		}

		if (mandatedAttrList.contains(SignaturePolicyIdentifier.Type)) {
			// The policy id and hash come from the policy object itself. The URL qualifier is
			// added only when a policy URL is known.
			SignaturePolicyIdentifier spi = new SignaturePolicyIdentifier();
			SigPolicyId policyId = new SigPolicyId(
					signaturePolicy.getSignPolicyIdentifier().getAlgId(),
					signaturePolicy.getSignPolicyIdentifier().getQualifierName());
			SigPolicyHash policyHash = new SigPolicyHash(
					signaturePolicy.getPolicyHashAlgOID(),
					signaturePolicy.getPolicyHash());
			SigPolicyQualifiers qualifiers = null;
			if (policyURL != null) {
				qualifiers = new SigPolicyQualifiers();
				qualifiers.addQualifier(new SigPolicyQualifier(policyURL));
			}
			SignaturePolicyId polId = new SignaturePolicyId(policyId, policyHash, qualifiers);
			spi.setSignaturePolicyId(polId);
			try {
				propertiesContainer.addProperty(spi, true);
			} catch (PropertyAlreadyDefinedException e) {
				throw new PolicyBaseSigningException(e);
			}
		}

		// Each unsigned property is added only when it is missing, so values already present are
		// kept.
		if (signed) {
			PropertiesList unsignedContainer = signingInfo.getUnsignedSignatureProperties();
			if (unsignedContainer.getProperty(SignMark.Type) == null) {
				try {
					unsignedContainer.addProperty(new SignMark(), true);
				} catch (PropertyAlreadyDefinedException e) {
					throw new PolicyBaseSigningException(e);
				}
			}

			if (unsignedContainer.getProperty(CertificateValues.Type) == null) {
				CertificateValues cv = new CertificateValues();
				// CertificateValues embeds every certificate of the stored chain, including an
				// appended trust certificate.
				for (int i = 0; i < signerCertificateChain.length; i++) {
					cv.addCert(signerCertificateChain[i]);
				}
				try {
					unsignedContainer.addProperty(cv, true);
				} catch (PropertyAlreadyDefinedException e) {
					throw new PolicyBaseSigningException(e);
				}
			}
		}

		if (commitment != null) {
			CommitmentTypeIndication cmtmntTypeIndication = new CommitmentTypeIndication();
			CommitmentTypeId id = new CommitmentTypeId(commitment.toString());
			cmtmntTypeIndication.setCommitmentTypeId(id);
			// The commitment is written to the signed data object properties, not to the signature
			// properties.
			propertiesContainer = signingInfo.getSignedDataObjectProperties();
			try {
				propertiesContainer.addProperty(cmtmntTypeIndication, true);
			} catch (PropertyAlreadyDefinedException e) {
				throw new PolicyBaseSigningException(e);
			}
		}
	}

	public void addOptionalSignedAttributes(XMLSignerInformation signingInfo, XadesElement optProperty) 
		throws PropertyAlreadyDefinedException {
		if (signingInfo == null || optProperty == null) {
			// Both the signer information and the property are required.
			throw new IllegalArgumentException(StringTable.get(-18887));
		}
		PropertiesList propertiesContainer = signingInfo.getSignedSignatureProperties();
		propertiesContainer.addProperty(optProperty, true);
	}

	public void addSignedDataObjectAttribute(XMLSignerInformation signingInfo, XadesElement optProperty) 
		throws PropertyAlreadyDefinedException {
		if (signingInfo == null || optProperty == null) {
			throw new IllegalArgumentException(StringTable.get(-18887));
		}
		PropertiesList propertiesContainer = signingInfo.getSignedDataObjectProperties();
		propertiesContainer.addProperty(optProperty, false);
	}

	public void addUnsignedAttribute(XMLSignerInformation signingInfo, XadesElement optSignerUnsigned, boolean override) 
		throws PropertyAlreadyDefinedException {
		if (signingInfo == null || optSignerUnsigned == null) {
			throw new IllegalArgumentException(StringTable.get(-18887));
		}
		PropertiesList propertiesContainer = signingInfo.getUnsignedSignatureProperties();
		// The caller chooses whether an existing property of the same type is replaced.
		propertiesContainer.addProperty(optSignerUnsigned, override);
	}

	public void addCertificates(XMLSignerInformation signingInfo) throws PolicyBaseSigningException {
		// The public form passes true as the trust-condition flag.
		addCertificateInfo(signingInfo, true);
	}

	void addCertificateInfo(XMLSignerInformation signingInfo, boolean trustConditionRules) throws PolicyBaseSigningException {
		if (signerAndVerifierRules == null) {
			throw new IllegalStateException(StringTable.get(72224));
		}

		XMLCertificateSet sigCertSet = new XMLCertificateSet();

		// SIGNER_ONLY puts just the signer into KeyInfo. FULL_PATH puts the whole chain after
		// checking its anchor. Any other type puts the whole chain with no anchor check.
		CertificateInfoType type = signerAndVerifierRules.getMandatedCertificateInfo();
		int certificateRefs = signerCertificateChain.length;

		if (type == CertificateInfoType.SIGNER_ONLY) {
			// A SIGNER_ONLY policy needs at least the signer certificate.
			if (signerCertificateChain == null || signerCertificateChain.length == 0) {
				throw new PolicyBaseSigningException(StringTable.get(72251));
			} else {
				certificateRefs = 1;
			}
		} else if (type == CertificateInfoType.FULL_PATH) {
			// the last certificate of the chain must be a trust point or be issued by one
			X509CertificateImpl issuer = signerCertificateChain[signerCertificateChain.length - 1];
			// Each trust point is tried in turn. The last certificate passes if it equals the
			// trust point, or if its issuer name matches the trust point's subject and its
			// signature verifies with that point's key.
			List treesList = signingCertTrustCondition.getSignerTrustTrees().getCertTrustPoints();

			boolean isCertFound = false;
			for (int i = 0; i < treesList.size(); i++) {
				ETSICertTrustPoint certTrustPoint = (ETSICertTrustPoint) treesList.get(i);

				if (certTrustPoint.getTrustPoint().equals(issuer)) {
					isCertFound = true;
					break;
				}

				if (issuer.getIssuer().equals(certTrustPoint.getTrustPoint().getSubject())) {
					try {
						issuer.verify(certTrustPoint.getTrustPoint().getPublicKey());
						isCertFound = true;
						break;
					} catch (Exception e) {
						continue;
					}
				}
			}

			// If no trust point accepts the last certificate, the path cannot be anchored under
			// the policy.
			if (!isCertFound) {
				throw new PolicyBaseSigningException(StringTable.get(72319));
			}
		}

		// Certificates are de-duplicated by issuer and serial number, so a repeated certificate
		// appears only once in KeyInfo.
		for (int i = 0; i < certificateRefs; i++) {
			if (sigCertSet.getCertificate(signerCertificateChain[i].getIssuer(),
					signerCertificateChain[i].getSerialNumber()) == null) {
				sigCertSet.addCertificate(signerCertificateChain[i]);
			}
		}

		XMLKeyInfo sigKeyInfo = new XMLKeyInfo();
		sigKeyInfo.setCertificateSet(sigCertSet);

		signingInfo.setKeyInfo(sigKeyInfo);
	}

	public boolean checkAttachementMode(boolean includeData) {
		Boolean externalSignedData = signerAndVerifierRules.getExternalSignedData();
		// For example, a policy that fixes the flag to true with includeData true, or one that
		// fixes it to false with includeData false, gives false. A policy that leaves the flag
		// unset always gives true.
		if (externalSignedData != null && externalSignedData.booleanValue() == includeData) {
			return false;
		}
		return true;
	}

	public void setSignerCertificateChain(
			X509CertificateImpl[] signerCertificateChain) throws NotCompleteCertificateChainException,
			InvalidCertificateChainException, UnsuportedAlgorithmException, PolicyBaseSigningException {
		// When the check returns false, the previously stored chain is kept.
		if (checkChainCompliance(signerCertificateChain)) {
			// The verifier's trust certificate is appended when it is not already the chain's last
			// element. For example, [signer, intermediate] with root R is stored as [signer,
			// intermediate, R].
			if (trustConditionVerifier.getLastTrustCert() == null
					|| trustConditionVerifier.getLastTrustCert()
							.equals(signerCertificateChain[signerCertificateChain.length - 1])) {
				this.signerCertificateChain = signerCertificateChain;
			} else {
				X509CertificateImpl[] tmpCertChain = new X509CertificateImpl[signerCertificateChain.length + 1
						];
				System.arraycopy(signerCertificateChain, 0, tmpCertChain, 0,
						signerCertificateChain.length);
				tmpCertChain[tmpCertChain.length - 1] = trustConditionVerifier.getLastTrustCert();
				this.signerCertificateChain = tmpCertChain;
			}
		}
	}

}
