/*
 * Builds the XML signature policy shared by the XAdES tests. The policy header comes first, then a
 * validation policy whose common rules receive signer rules, a trust condition, a time stamp
 * condition and an algorithm set. The validation policy is attached only as the last step. Each
 * call builds a new policy around the given root, so a test may change the result without
 * affecting other tests.
 */
package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSIAlgAndLength;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISigningCertTrustCondition;
import br.com.jalvalor.ades.xades.signingpolicy.ETSITimestampTrustCondition;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.SigningCertificate;

import java.util.Date;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.signature.XMLSignature;

/**
 * An XML signature policy built in code: common rules only, the signer certificate under one trust
 * point, SigningCertificate mandated, RSA-SHA256 the only signer algorithm.
 */
final class XadesPolicies {

	/**
	 * The policy identifier reports this value with a urn:oid: prefix, and the verifier listeners
	 * match either form.
	 */
	static final String OID = "2.16.76.1.7.1.1.2.3";

	private XadesPolicies() {
	}

	static ETSISignaturePolicy policy(X509CertificateImpl root) {
		ETSISignaturePolicy policy = new ETSISignaturePolicy(OID, new Date(0), "ICP-Brasil", "tests",
				MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
		// The signing period starts at the epoch and has no end, since null is passed for the
		// upper bound.
		ETSIValidationPolicy validation = new ETSIValidationPolicy(new Date(0), null);
		ETSICommonRules common = validation.getCommonRules();
		ETSISignerAndVerifierRules rules = new ETSISignerAndVerifierRules();
		// Mandating SigningCertificate is what makes a signature without that property fail
		// compliance in the verifier tests.
		rules.addSignerMandatedSignedAttr(SigningCertificate.Type);
		common.setSignerAndVeriferRules(rules);
		ETSISigningCertTrustCondition trust = new ETSISigningCertTrustCondition();
		// The root is the only trust point, so a chain ending at any other issuer is incomplete.
		trust.getSignerTrustTrees().addCertTrustPoint(new ETSICertTrustPoint(root));
		common.setSigningCertTrustCondition(trust);
		// Even an empty time stamp condition completes the common rules, which lets signers skip
		// the commitment.
		common.setTimeStampTrustCondition(new ETSITimestampTrustCondition());
		ETSIAlgorithmConstraintSet algorithms = new ETSIAlgorithmConstraintSet();
		// 1024 is the minimum key length the check returns for RSA-SHA256, and any other signer
		// algorithm is refused.
		algorithms.addSignerAlgorithmConstraints(new ETSIAlgAndLength(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256, 1024));
		common.setAlgorithmConstraintSet(algorithms);
		policy.setValidationPolicy(validation);
		return policy;
	}
}
