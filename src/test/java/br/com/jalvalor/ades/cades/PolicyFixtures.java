package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgAndLength;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommitmentRule;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommitmentType;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISigningCertTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSITimestampTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.exp.X509DirectoryString;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * Signature policies made by the tests with the SDK's policy classes. The OIDs are given as text
 * here: the SDK's own OID constants and their dotted text stand behind the string table.
 */
public final class PolicyFixtures {

	/**
	 * The OIDs are dotted text because the tests build every policy from strings.
	 */
	public static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	public static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
	public static final String POLICY_OID = "2.16.76.1.7.1.99.1";
	public static final String PROOF_OF_ORIGIN = "1.2.840.113549.1.9.16.6.1";

	private PolicyFixtures() {
	}

	/**
	 * A policy valid from yesterday for a year: common rules with signer and verifier rules, a
	 * signing-certificate trust condition (CRL checks), a time-stamp trust condition, a signer
	 * algorithm constraint, and one commitment rule for proof of origin.
	 */
	public static ETSISignaturePolicy policy(String oid, Boolean externalSignedData) throws Exception {
		X509GeneralNameList issuer = new X509GeneralNameList();
		issuer.add(new X509DirectoryName(new X500Principal("CN=Policy Authority,O=Test,C=BR")));
		X509DirectoryString field = new X509DirectoryString();
		field.setString("signatures of the tests", X509DirectoryString.UTF8_STRING);
		// Dates go through seconds() so the date a policy is built with equals the one read back
		// from its DER; SignaturePolicyFileTest compares the two.
		ETSISignaturePolicy policy = new ETSISignaturePolicy(oid, seconds(PkiFixtures.days(-1)), issuer, field, SHA256);

		ETSIValidationPolicy validation = new ETSIValidationPolicy(seconds(PkiFixtures.days(-1)),
				seconds(PkiFixtures.days(365)));
		ETSICommonRules common = validation.getCommonRules();
		ETSISignerAndVerifierRules rules = new ETSISignerAndVerifierRules();
		// May be null. With FALSE, SigningProcessTest expects only an attached signature to
		// comply.
		rules.setExternalSignedData(externalSignedData);
		common.setSignerAndVeriferRules(rules);
		ETSISigningCertTrustCondition signer = new ETSISigningCertTrustCondition();
		// SignaturePolicyFileTest expects these to read back as end-certificate requirement 0 and
		// CA requirement 3.
		signer.setSignerRevReq(new ETSICertRevReq(ETSICertRevReq.CLR_CHECK, ETSICertRevReq.EITHER_CHECK));
		common.setSigningCertTrustCondition(signer);
		common.setTimeStampTrustCondition(new ETSITimestampTrustCondition());
		ETSIAlgorithmConstraintSet algorithms = new ETSIAlgorithmConstraintSet();
		// Read back in SignaturePolicyFileTest as a minimum key length of 1024.
		algorithms.addSignerAlgorithmConstraints(new ETSIAlgAndLength(SHA256_WITH_RSA, 1024));
		common.setAlgorithmConstraintSet(algorithms);
		ETSICommitmentRule rule = new ETSICommitmentRule();
		rule.addCommitmentType(new ETSICommitmentType(PROOF_OF_ORIGIN));
		// Proof of origin is the only commitment type the policy names, so any other commitment
		// has no rule to match.
		validation.getCommitmentRules().addCommitmentRule(rule);
		policy.setValidationPolicy(validation);
		return policy;
	}

	/** The date without its milliseconds, as a GeneralizedTime of the policy keeps it. */
	public static Date seconds(Date d) {
		// Integer division drops the milliseconds, e.g. 1700000000123 ms becomes 1700000000000 ms.
		return new Date(d.getTime() / 1000 * 1000);
	}
}
