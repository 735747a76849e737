package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommitmentRule;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISigningCertTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSITimestampTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs9.ContentTypeAttribute;
import br.com.jalvalor.pkcs.pkcs9.MessageDigestAttribute;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSCertificateIDv2;
import br.com.jalvalor.pkix.ess.ESSHashAlgorithm;
import br.com.jalvalor.pkix.ess.ESSSigningCertificate;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateV2;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICommitmentTypeAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSISPQualifierInfo;
import br.com.jalvalor.pkix.etsi.ETSISigPolicyHash;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyId;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Controls the first phase of signing with CAdES signature policies: it checks the compliance of
 * the certificate chain, the signing algorithms and the commitment type with the policy, and adds
 * the certificates and the signed and unsigned attributes required by the policy.
 */
public class SigningProcessPhase1 {
	//Signing policy
	private ETSISignaturePolicy policy;
	//Commitment type
	private ASN1ObjectIdentifier commitment;
	//Signer and verifying rules of policy
	ETSISignerAndVerifierRules signerRules;
	//Signing trusting conditions
	ETSISigningCertTrustCondition signingCertTrustCondition;
	//Algorithm constraint set
	ETSIAlgorithmConstraintSet algorithmConstraints;
	//TimeStamp trusting conditions
	ETSITimestampTrustCondition timeStampTrustCondition;
	//Result of the signer algorithm compliance check
	private BigInteger complianceOid;
	/* Implementation rules */
	// Digest algorithm OID
	private String digestOid;
	// Policy trust rules implementation
	TrustConditionVerifier trustConditionVerifier;
	//Policy URL
	private String policyUrl;
	//Signer certificate chain
	X509CertificateImpl[] signerCertificates;

	/**
	 * Contructor for SigningProcessPhase1 class
	 * 
	 * @param policy Signing policy
	 * @param policyUrl URL to policy
	 */
	public SigningProcessPhase1(ETSISignaturePolicy policy, String policyUrl) {
		if (policy == null) {
			throw new IllegalArgumentException(StringTable.lookup(75663)); 
		}
		this.policy = policy;
		// An explicit URL wins over the one carried by the policy; when both are null no URL is
		// stored and no qualifier is added later.
		String _policyUrl = (policyUrl != null ? policyUrl : (policy.getPolicyURL() != null)? policy.getPolicyURL() : null);
		if (_policyUrl != null) {
			try {
				// The URL is built only to reject a malformed string early; the object itself is
				// discarded.
				new URL(_policyUrl);
			}
			catch (MalformedURLException e) {
				throw new IllegalArgumentException(StringTable.lookup(75689), e); 
			}
			this.policyUrl = _policyUrl;
		}
	}
	/**
	 * Returns signing policy used for signing process
	 * 
	 * @return signing policy
	 */
	public ETSISignaturePolicy getSignPolicy() {
		return policy;
	}
	/**
	 * Returns URL to policy used for validation process
	 * 
	 * @return Returns URL to policy
	 */
	public String getPolicyURL() {
		return policyUrl;
	}
	/**
	 * Sets commitment type OID. OID must be one specified in policy.
	 * 
	 * @param oid OID to set
	 * @throws UnsuportedCommitmentException Throws Unsuported Commitment Exception if OID not exist in specified policy
	 */
	public void setCommitment(ASN1ObjectIdentifier oid) throws UnsuportedCommitmentException {
		// The policy rules are applied before the field is set, so a rejected commitment leaves
		// the previous commitment in place, though some rule fields may already have been
		// replaced.
		applyCommitment(oid);
		commitment = oid;
	}
	/**
	 * Sets commitment type OID. OID must be one specified in policy.
	 * 
	 * @param oid OID to set as string
	 * @throws NumberFormatException Throws Number Format Exception if format is incorrect
	 * @throws UnsuportedCommitmentException Throws Unsuported Commitment Exception if OID not exist in specified policy
	 */
	public void setCommitment(String oid) throws NumberFormatException, UnsuportedCommitmentException {
		// A null string passes through as a null OID, which is accepted only when the common rules
		// supply every trust condition.
		setCommitment(oid != null ? new ASN1ObjectIdentifier(oid) : null);
	}
	/**
	 * Returns Commitment set in SignerInformation object
	 * 
	 * @return returns commitment
	 */
	public ASN1ObjectIdentifier getCommitment() {
		return commitment;
	}
	/**
	 * Single-string specifies Digest and Signature algorithm to be used in the signed data and in signature object (SignerInformation).
	 * 
	 * @param algName Algorithm as string
	 * @throws UnsuportedAlgorithmException Throws exception if algorithm not supported
	 */
	public void setSigningAlgorithm(String algName) throws UnsuportedAlgorithmException {
		AlgorithmMap am = AlgorithmMap.getInstance();
		String algId = am.getAlgorithmOid(algName);
		String digestId = am.getMessageDigestOid(algName); 
		String encryptionId = am.getEncryptionOid(algName); 
		if (digestId == null || encryptionId == null)
			throw new IllegalArgumentException(StringTable.lookup(75639) + algName + StringTable.lookup(33)); 
		// Compliance is checked only if a commitment was applied first; called before
		// setCommitment, complianceOid stays unset and the chain check gets null.
		if (algorithmConstraints != null)
			complianceOid = algorithmConstraints.checkSignerAlgorithmCompliance(algId, digestId, encryptionId);
		digestOid = digestId;
	}
	/**
	 * Two-strings specifies Digest and Signature algorithms to be used in the signed data and in signature object (SignerInformation).
	 * 
	 * @param digestAlgName Digest Algorithm
	 * @param encryptionAlgName Signature (Encryption) algorithm
	 * @throws UnsuportedAlgorithmException Throws exception if algorithm not supported
	 */
	public void setSigningAlgorithm(String digestAlgName, String encryptionAlgName) throws UnsuportedAlgorithmException {
		AlgorithmMap am = AlgorithmMap.getInstance();
		String digestId = am.getAlgorithmOid(digestAlgName); 
		String encryptionId = am.getAlgorithmOid(encryptionAlgName);
		if (digestId == null)
			throw new IllegalArgumentException(StringTable.lookup(75639) + digestAlgName + StringTable.lookup(33));
		if (encryptionId == null)
			throw new IllegalArgumentException(StringTable.lookup(75639) + encryptionAlgName + StringTable.lookup(33));
		if (algorithmConstraints != null)
			complianceOid = algorithmConstraints.checkSignerAlgorithmCompliance(null, digestId, encryptionId);
		digestOid = digestId;
	}
	/**
	 * Applies commitment compliance rules
	 * 
	 * @param commitmentOID Applies rules to specific commitment OID 
	 * @throws UnsuportedCommitmentException Throws exception if not supports commitment
	 */
	@SuppressWarnings("rawtypes")
	private void applyCommitment(ASN1ObjectIdentifier commitmentOID) throws UnsuportedCommitmentException {
		ETSIValidationPolicy vPol = policy.getValidationPolicy();
		ETSICommonRules comRules = vPol.getCommonRules();
		ETSICommitmentRule comRule = vPol.getCommitmentRules().getCommitmentRule(commitmentOID);
		// Each rule comes from the common rules when present and from the commitment rule
		// otherwise; a missing commitment rule is an error only when the common rules lack that
		// item.
		if (comRules.getSignerAndVeriferRules() == null) {
			if (comRule == null)
				throw new UnsuportedCommitmentException(StringTable.lookup(70326) + 
						commitmentOID + StringTable.lookup(70339));
			signerRules = comRule.getSignerAndVeriferRules();
		}
		else
			signerRules = comRules.getSignerAndVeriferRules();
	
		if (comRules.getSigningCertTrustCondition() == null) {
			if (comRule == null)
				throw new UnsuportedCommitmentException(StringTable.lookup(70326) + 
						commitmentOID + StringTable.lookup(70339));
			signingCertTrustCondition = comRule.getSigningCertTrustCondition();
		}
		else
			signingCertTrustCondition = comRules.getSigningCertTrustCondition();
		// compiling trust condition
		trustConditionVerifier = new TrustConditionVerifier(signingCertTrustCondition);
	
		if (comRules.getTimeStampTrustCondition() == null) {
			if (comRule == null)
				throw new UnsuportedCommitmentException(StringTable.lookup(70326) + 
						commitmentOID + StringTable.lookup(70339));
			timeStampTrustCondition = comRule.getTimeStampTrustCondition();
		}
		else
			timeStampTrustCondition = comRules.getTimeStampTrustCondition();
	
		// Unlike the other rules, a missing constraint set is not an error; algorithmConstraints
		// may stay null or keep its earlier value.
		if (comRules.getAlgorithmConstraintSet() != null)
			algorithmConstraints = comRules.getAlgorithmConstraintSet();
		else 
			if (comRule != null)
				algorithmConstraints = comRule.getAlgorithmConstraintSet();
	}
	/**
	 * Checks the certificate chain according to policy trust rules
	 * 
	 * @param certChain X509 Certificate array
	 * @return true if chain compliance
	 * @throws NotCompleteCertificateChainException Throws exception if certificate chain not complete
	 * @throws InvalidCertificateChainException Throws exception if certificate chain is invalide
	 * @throws UnsuportedAlgorithmException Throws exception if algorithm not supported
	 */
	public boolean checkChainCompliance(X509CertificateImpl[] certChain) 
			throws NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException {
		// A commitment must have been set first, since it is what builds the verifier.
		if (trustConditionVerifier == null)
			throw new IllegalStateException(StringTable.lookup(72224)); 
		return trustConditionVerifier.checkChainCompliance(certChain, complianceOid, true);
	}
	/**
	 * Returns digest algorithm as string
	 * 
	 * @return returns digest algorithm
	 */
	public String getDigestAlgorithm() {
		return AlgorithmMap.getInstance().getAlgorithm(digestOid);
	}
	/**
	 * Adds required policy information to the SignerInformation object (e.g. ESSSigningCertificateAttribute,
	 * SignaturePolicyIdentifier, ETSICommitmentTypeAttribute etc.).
	 * 
	 * @param si SignerInformation to add signed attributes
	 * @throws PolicyBaseSigningException Thrown in case of error during signing according to policy
	 */
	public void addMandatorySignedAttributes(CMSSignerInformation si)
					throws PolicyBaseSigningException {
		addMandatedSignedAttributes(si, true);
	}
	/**
	 * Adds required policy information to the SignerInformation object (e.g. ESSSigningCertificateAttribute, 
	 * SignaturePolicyIdentifier, ETSICommitmentTypeAttribute etc.).
	 * 
	 * @param signerInformation SignerInformation to add signed attributes
	 * @param addUnsigned Adds unsigned attributes
	 * @throws PolicyBaseSigningException Thrown in case of error during signing according to policy
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	void addMandatedSignedAttributes(CMSSignerInformation signerInformation, boolean addUnsigned)
			throws PolicyBaseSigningException {
		// Requires setCommitment and setSigningAlgorithm to have run; the signer chain is needed
		// later only if a signing-certificate attribute is mandated or unsigned attributes are
		// added.
		if (signingCertTrustCondition == null)
			throw new IllegalStateException(StringTable.lookup(72224)); 
		if (digestOid == null)
			throw new IllegalStateException(StringTable.lookup(75515)); 
		if (signerInformation == null)
			throw new IllegalArgumentException(StringTable.lookup(75579)); 
		List mandatedSignedAttrs = signerRules.getSignerMandatedSignedAttr();
		// 1) Signing-Certificate
		if (mandatedSignedAttrs.contains(ESSSigningCertificateAttribute.OID) ||
				mandatedSignedAttrs.contains(ESSSigningCertificatev2Attribute.OID)) {
			if (signerCertificates == null || signerCertificates.length == 0)
				throw new IllegalArgumentException(StringTable.lookup(72481)); 
			// The first chain element must be the certificate named by the signer identifier.
			if (!signerInformation.getSignerIdentifier().identify(signerCertificates[0]))
				throw new IllegalArgumentException(StringTable.lookup(72522)); 
			// deciding about ESS version to use
			boolean useESSv2 = false;
			// Version 2 is used only when the policy mandates it and the digest differs from the
			// one fixed string; otherwise version 1 is written even if v2 is mandated.
			if (!digestOid.equals(StringTable.lookup(70312))
					&& mandatedSignedAttrs.contains(ESSSigningCertificatev2Attribute.OID))
				useESSv2 = true;
			int certsToBind = 1;
			// By default only the signer certificate is bound; a full-path reference binds every
			// chain element, including the appended trust certificate.
			if (signerRules.getMandatedCertificateRef() == ETSISignerAndVerifierRules.CERT_REF_REQ_FULL_PATH) 
				certsToBind = signerCertificates.length;
	
			if (useESSv2) {
				// Add signing-certificate-v2
				ESSSigningCertificateV2 essSigningCertificate = new ESSSigningCertificateV2();
				for (int i = 0; i < certsToBind; i++) {
					ESSCertificateIDv2 essCertId;
					try {
						essCertId = new ESSCertificateIDv2(signerCertificates[i], true);
						// The certificate hash in v2 uses the same digest as the signature.
						essCertId.setHashAlgorithm(new ESSHashAlgorithm(digestOid));
					}
					catch (Exception e) {
						throw new PolicyBaseSigningException(StringTable.lookup(72614), e); 
					}
					essSigningCertificate.addCert(essCertId);
				}
				signedAttributesOf(signerInformation)
					.addAttribute(new ESSSigningCertificatev2Attribute(essSigningCertificate));
			}
			else {
				// Add signing-certificate
				ESSSigningCertificate essSigningCertificate = new ESSSigningCertificate();
				for (int i = 0; i < certsToBind; i++) {
					ESSCertificateID essCertId;
					try {
						essCertId = new ESSCertificateID(signerCertificates[i], true);
					} 
					catch (Exception e) {
						throw new PolicyBaseSigningException(StringTable.lookup(72667), e); 
					}
					essSigningCertificate.addCert(essCertId);
				}
				signedAttributesOf(signerInformation)
					.addAttribute(new ESSSigningCertificateAttribute(essSigningCertificate));
			}
		}
		//2) Signature-policy-identifier
		if (mandatedSignedAttrs.contains(ETSISignaturePolicyAttribute.OID)) {
			ETSISigPolicyHash hashValue = new ETSISigPolicyHash();
			hashValue.setHashAlgorithm(policy.getPolicyHashAlgOID());
			hashValue.setHashValue(policy.getPolicyHash());
			
			ETSISignaturePolicyId spi = new ETSISignaturePolicyId(policy.getSignPolicyIdentifier().toString(), hashValue);
			// The qualifier is added only when a policy URL is known; the policy hash is always
			// included.
			if (policyUrl != null)
				spi.addSigPolicyQualifierInfo(new ETSISPQualifierInfo(policyUrl));
			signedAttributesOf(signerInformation).addAttribute(new ETSISignaturePolicyAttribute(spi));
		}
		if (addUnsigned) {
			// Adding sign-mark and Complete-certificate-values unsigned attributes
			AttributeList unsigned = unsignedAttributesOf(signerInformation);
			//Adding sign-mark
			if (unsigned.getAttribute(StringTable.lookup(73905)) == null)
				unsigned.addAttribute(new SignMarkAttribute());
			//Adding Complete-certificate-values
			if (unsigned.getAttribute(ETSICompleteCertificateValuesAttribute.OID) == null) {
				ETSICompleteCertificateValuesAttribute certVal = new ETSICompleteCertificateValuesAttribute();
				// Index 0 is skipped: the values attribute carries only the certificates above the
				// signer; a one-element chain yields an empty attribute.
				for (int i = 1; i < signerCertificates.length; i++)
					certVal.addCertificate(signerCertificates[i]);
				unsigned.addAttribute(certVal);
			}
		}
		// 3) ETSICommitmentTypeIndication
		if (commitment != null) {
			ETSICommitmentTypeAttribute commAttr = new ETSICommitmentTypeAttribute(commitment.toString());
			signedAttributesOf(signerInformation).addAttribute(commAttr);
		}
		//Checking if all signed mandatory attributes are available
		AttributeList attributes = signedAttributesOf(signerInformation);
		for (int i = 0; i < mandatedSignedAttrs.size(); i++) {
			String oid = (String)mandatedSignedAttrs.get(i);
			// Message digest and content type are produced by the CMS signing itself, so they are
			// not required to exist yet.
			if (oid.endsWith(MessageDigestAttribute.OID) ||
					oid.endsWith(ContentTypeAttribute.OID))
				continue;
			if (attributes.getAttribute(oid) == null)
				throw new PolicyBaseSigningException(StringTable.lookup(72740) + mandatedSignedAttrs.get(i)
							+ StringTable.lookup(72761)); 
		}
	}
	/**
	 * Returns the signed attributes of the SignerInformation, creating an empty list if there is none.
	 * 
	 * @param si SignerInformation
	 * @return signed attributes
	 */
	@SuppressWarnings("rawtypes")
	private AttributeList signedAttributesOf(CMSSignerInformation si) {
		AttributeList attrs = si.getSignedAttributes();
		if (attrs == null) {
			attrs = new AttributeList();
			si.setSignedAttributes(attrs);
		}
		return attrs;
	}
	/**
	 * Returns the unsigned attributes of the SignerInformation, creating an empty list if there is none.
	 * 
	 * @param si SignerInformation
	 * @return unsigned attributes
	 */
	@SuppressWarnings("rawtypes")
	private AttributeList unsignedAttributesOf(CMSSignerInformation si) {
		AttributeList attrs = si.getUnsignedAttributes();
		if (attrs == null) {
			attrs = new AttributeList();
			si.setUnsignedAttributes(attrs);
		}
		return attrs;
	}
	/**
	 * Adds signed attributes to SignerInformation object 
	 * 
	 * @param si SignerInformation
	 * @param attr X509Attribute
	 */
	@SuppressWarnings("rawtypes")
	public void addOptionalSignedAttributes(CMSSignerInformation si, X509Attribute attr) {
		if (si == null || attr == null)
			throw new IllegalArgumentException(StringTable.lookup(-18887)); 
		String attrName = attr.getAttributeType().toString();
		// Message digest and content type are reserved for the CMS layer and cannot be set by
		// callers.
		if (attrName.equals(MessageDigestAttribute.OID) ||
				attrName.equals(ContentTypeAttribute.OID))
			throw new IllegalArgumentException(StringTable.lookup(72412)); 
		AttributeList signed = signedAttributesOf(si);
		// One attribute per type: a second attribute of the same OID is rejected instead of
		// replacing the first.
		if (signed.getAttribute(attrName) != null)
			throw new IllegalArgumentException(StringTable.lookup(72388)); 
		signed.addAttribute(attr);
	}
	/**
	 * Adds unsigned attribute to SignerInformation object 
	 * 
	 * @param si SignerInformation
	 * @param attr X509Attribute
	 */
	@SuppressWarnings("rawtypes")
	public void addUnsignedAttribute(CMSSignerInformation si, X509Attribute attr) {
		if (si == null || attr == null)
			throw new IllegalArgumentException(StringTable.lookup(-18887));
		String attrName = attr.getAttributeType().toString();
		AttributeList unsigned = unsignedAttributesOf(si);
		if (unsigned.getAttribute(attrName) != null)
			throw new IllegalArgumentException(StringTable.lookup(72388));
		unsigned.addAttribute(attr);
	}
	/**
	 * Adds certificates according to policy to be included in a CMSMessage
	 * 
	 * @param cms CMSMessage
	 * @throws PolicyBaseSigningException Thrown in case of error during signing according to policy
	 */
	public void addCertificates(CMSMessage cms) 
			throws PolicyBaseSigningException {
		addMandatedCertificates(cms, true); 
	}
	/**
	 * Adds mandatory certificates according to policy to be included in a CMSMessage
	 * 
	 * @param cms CMSMessage
	 * @param chainMandate indicates if certificates chain must be mandatory
	 * @throws PolicyBaseSigningException Thrown in case of error during signing according to policy
	 */
	void addMandatedCertificates(CMSMessage cms, boolean chainMandate) 
		throws PolicyBaseSigningException {
		
		if (signerRules == null)
			throw new IllegalStateException(StringTable.lookup(72224)); 
		// Is it allowed to include certificates ??
		if (!(cms instanceof CertificateContainerInterface))
			return;
		CertificateSet certs = ((CertificateContainerInterface)cms).getCertificates();
		int mandatedCertInfo = signerRules.getMandatedCertificateInfo();
		Object certToAdd = null;
		int certsToAdd = signerCertificates != null ? signerCertificates.length : 0;
		if (mandatedCertInfo == ETSISignerAndVerifierRules.CERT_INFO_REQ_SIGNER_ONLY) {
			if (signerCertificates == null || signerCertificates.length == 0)
				throw new PolicyBaseSigningException(StringTable.lookup(72251)); 
			certsToAdd = 1;
		} else if (mandatedCertInfo == ETSISignerAndVerifierRules.CERT_INFO_REQ_FULL_PATH) {
			// For a full path the last chain certificate must be a trust point itself or be
			// verifiably signed by one.
			X509CertificateImpl lastChainCert = signerCertificates[signerCertificates.length - 1];
			List<?> trustPoints = signingCertTrustCondition.getSignerTrustTrees().getCertTrustPoints();
			boolean covers = false;
			for (int i = 0; i < trustPoints.size(); i++) {
				ETSICertTrustPoint ctp = (ETSICertTrustPoint)trustPoints.get(i);
				if (ctp.getTrustPoint().equals(lastChainCert)) {
					covers = true;
					break;
				}
				if (lastChainCert.getIssuer().equals(ctp.getTrustPoint().getSubject())) {
					try {
						// Only a matching issuer name with a verifying signature counts; a failed
						// verification moves on to the next trust point.
						lastChainCert.verify(ctp.getTrustPoint().getPublicKey());
						certToAdd = ctp.getTrustPoint();
						covers = true;
						break; // Chain is complete
					} 
					catch (Exception e) {
						// not signed by this trust point, try the next one
					}
				}
			}
			if (!covers) // could not build the path
				throw new PolicyBaseSigningException(StringTable.lookup(72319)); 
		}
		// Certificates already in the set, matched by issuer and serial number, are not added
		// twice.
		for (int i = 0; i < certsToAdd; i++) {
			if (certs.getCertificate(signerCertificates[i].getIssuer(), 
					signerCertificates[i].getSerialNumber()) == null)
				certs.addCertificate(signerCertificates[i]);//if not, add it
		}
	}
	/**
	 * Checks attachment mode according to policy.
	 * 
	 * @param attached Indicates if attachment is true
	 * @return true if correct attachment mode
	 */
	public boolean checkAttachementMode(boolean attached) {
		Boolean mandated = signerRules.getExternalSignedData();
		// A policy without an external-signed-data rule accepts either mode.
		if (mandated != null && mandated.booleanValue() == attached)
			return false;
		return true;
	}
	/**
	 * Action of setups signer certificate chain as set of X509CertificateImpl objects.
	 * The chain is checked with {@link #checkChainCompliance(X509CertificateImpl[])} and the last trust
	 * certificate is appended to it if it is not already its last element.
	 * 
	 * @param certs X509CertificateImpl
	 * @throws NotCompleteCertificateChainException Throws exception if certificate chain not complete
	 * @throws InvalidCertificateChainException Throws exception if certificate chain is invalide
	 * @throws PolicyBaseSigningException Thrown in case of error during signing according to policy
	 */
	public void setSignerCertificateChain(X509CertificateImpl[] certs) 
			throws NotCompleteCertificateChainException, InvalidCertificateChainException, 
					UnsuportedAlgorithmException, PolicyBaseSigningException {
		// The chain is stored only when compliant; on a false result the previous chain is kept.
		if (checkChainCompliance(certs)) {
			X509CertificateImpl tp = trustConditionVerifier.getLastTrustCert();
			// avoiding duplicated certificates: suppose all certs are different !!
			if (tp != null && !tp.equals(certs[certs.length - 1]))  {
				X509CertificateImpl[] newCerts = new X509CertificateImpl[certs.length + 1];
				System.arraycopy(certs, 0, newCerts, 0, certs.length);
				newCerts[newCerts.length - 1] = tp;
				certs = newCerts;
			}
			signerCertificates = certs;
		}
	}	
}
