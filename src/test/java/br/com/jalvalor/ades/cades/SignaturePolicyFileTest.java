/*
 * Tests that an ETSI signature policy from PolicyFixtures survives a DER round trip through a
 * temporary file, a byte array and a stream, and that broken input or an incomplete policy is
 * refused. Most tests build a policy in memory, change one part (the hash, an extension, the
 * signer rules or the trust condition), encode it with getEncoded and decode the bytes with a new
 * ETSISignaturePolicy, then compare the two. The last test works one level lower, on the ASN.1
 * SignerRules type, reusing one object across two decodes. JUnit applies both rules around every
 * test.
 */
package br.com.jalvalor.ades.cades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgAndLength;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommitmentRule;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtensions;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIUnsupportedExtension;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.CMSAttrs;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignerRules;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: an ETSI signature policy written by the test to a DER file and read back with
 * ETSISignaturePolicy. Checking the integrity of a policy read from DER stops where the hash
 * algorithm OID is turned into text (the OID separator stands behind the string table); a policy
 * built in memory keeps the OID text it was given, so its integrity check runs.
 */
public class SignaturePolicyFileTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so policy.der
	 * cannot clash between tests or runs.
	 */
	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void policyDerFileReadsBackWithItsRules() throws Exception {
		// The second argument reaches the signer and verifier rules: after the round trip,
		// getExternalSignedData returns the same TRUE, as asserted below.
		ETSISignaturePolicy built = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, Boolean.TRUE);
		File file = dir.newFile("policy.der");
		// The policy is written to disk and read back, so the parser works on the file's bytes
		// rather than on the object that produced them.
		Files.write(file.toPath(), built.getEncoded());

		byte[] der = Files.readAllBytes(file.toPath());
		ETSISignaturePolicy read = new ETSISignaturePolicy(der);
		assertEquals(new ASN1ObjectIdentifier(PolicyFixtures.POLICY_OID), read.getSignPolicyIdentifier());
		assertEquals(built.getDateOfIssue(), read.getDateOfIssue());
		assertArrayEquals(built.getPolicyHash(), read.getPolicyHash());
		// Re-encoding the parsed policy must give exactly the file's bytes, so decoding keeps
		// every field and encoding the same content is repeatable.
		assertArrayEquals(der, read.getEncoded());

		assertEquals(built.getValidationPolicy().getSigningPeriodNotAfter(),
				read.getValidationPolicy().getSigningPeriodNotAfter());
		ETSICommonRules common = read.getValidationPolicy().getCommonRules();
		assertEquals(Boolean.TRUE, common.getSignerAndVeriferRules().getExternalSignedData());
		// The values 0 and 3 come from the fixture's revocation requirements; a change in how
		// these integers are written or read shows up here.
		assertEquals(0, common.getSigningCertTrustCondition().getSignerRevReq().getEndCertRevReq());
		assertEquals(3, common.getSigningCertTrustCondition().getSignerRevReq().getCaCerts());
		// The constraint list returns plain objects, so each element is cast to the type the
		// fixture put there.
		ETSIAlgAndLength alg = (ETSIAlgAndLength) common.getAlgorithmConstraintSet().getSignerAlgorithmConstraints().get(0);
		assertEquals(new ASN1ObjectIdentifier(PolicyFixtures.SHA256_WITH_RSA), alg.getAlgID());
		assertEquals(BigInteger.valueOf(1024), alg.getMinKeyLength());
		ETSICommitmentRule rule = (ETSICommitmentRule) read.getValidationPolicy().getCommitmentRules()
				.getCommitmentRuleList().get(0);
		assertTrue(rule.supportCommitment(new ASN1ObjectIdentifier(PolicyFixtures.PROOF_OF_ORIGIN)));

		// the stream constructor reads the same policy
		ETSISignaturePolicy streamed = new ETSISignaturePolicy(new ByteArrayByteSource(der).getReadStream());
		assertArrayEquals(read.getPolicyHash(), streamed.getPolicyHash());
	}

	@Test
	public void policyWhoseHashDoesNotMatchIsRejected() throws Exception {
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		policy.getEncoded();
		assertTrue(policy.verifyIntegrity());
		// For a policy whose hash matches, checkPolicy returns normally; after the change below,
		// the same call must throw PolicyBaseVerificationException.
		PolicyBasedCadesVerifier.checkPolicy(policy);

		byte[] hash = policy.getPolicyHash();
		// Flipping the lowest bit of one byte is enough to make verifyIntegrity fail. The array is
		// stored again with setPolicyHash, so the test does not depend on whether getPolicyHash
		// hands out the stored array.
		hash[0] ^= 1;
		policy.setPolicyHash(hash);
		assertFalse(policy.verifyIntegrity());
		try {
			PolicyBasedCadesVerifier.checkPolicy(policy);
			fail("policy with a wrong hash accepted");
		} catch (PolicyBaseVerificationException expected) {
		}
	}

	@Test
	public void truncatedPolicyFileIsRejected() throws Exception {
		byte[] der = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null).getEncoded();
		try {
			// Cutting the last 10 bytes leaves the outer length claiming more content than is
			// present. The constructor must throw ETSISignaturePolicyException rather than return
			// a partial policy.
			new ETSISignaturePolicy(Arrays.copyOf(der, der.length - 10));
			fail("truncated policy accepted");
		} catch (ETSISignaturePolicyException expected) {
		}
	}

	@Test
	public void policyExtensionAddedAgainIsWrittenOnce() throws Exception {
		String oid = "2.16.76.1.7.1.99.9";
		ETSISignPolExtensions extensions = new ETSISignPolExtensions();
		extensions.addExtension(new ETSIUnsupportedExtension(new ASN1ObjectIdentifier(oid), new byte[] { 5, 0 }));
		// This second extension has the same OID as the first. After the round trip only one
		// extension remains, and it holds the later content, 1 1 0.
		extensions.addExtension(new ETSIUnsupportedExtension(new ASN1ObjectIdentifier(oid), new byte[] { 1, 1, 0 }));
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		policy.setPolicyInfoExtensions(extensions);

		ETSISignaturePolicy read = new ETSISignaturePolicy(policy.getEncoded());
		assertEquals(1, read.getPolicyInfoExtensions().size());
		assertArrayEquals(new byte[] { 1, 1, 0 }, read.getPolicyInfoExtensions().getExtensions()[0].getEncoded());
	}

	@Test
	public void commitmentRuleExtensionIsWrittenAndReadBack() throws Exception {
		String oid = "2.16.76.1.7.1.99.10";
		ETSISignPolExtensions extensions = new ETSISignPolExtensions();
		extensions.addExtension(new ETSIUnsupportedExtension(new ASN1ObjectIdentifier(oid), new byte[] { 5, 0 }));
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		((ETSICommitmentRule) policy.getValidationPolicy().getCommitmentRules().getCommitmentRuleList().get(0))
				.setExtensions(extensions);

		// The setter changed the commitment rule object that the policy's own list holds, so the
		// new extension appears in this encoding without any other step.
		ETSISignaturePolicy read = new ETSISignaturePolicy(policy.getEncoded());
		ETSICommitmentRule rule = (ETSICommitmentRule) read.getValidationPolicy().getCommitmentRules()
				.getCommitmentRuleList().get(0);
		assertEquals(1, rule.getExtensions().size());
		assertArrayEquals(new byte[] { 5, 0 }, rule.getExtensions().getExtensions()[0].getEncoded());
	}

	@Test
	public void commonRulesExtensionIsWrittenAndReadBack() throws Exception {
		String oid = "2.16.76.1.7.1.99.11";
		ETSISignPolExtensions extensions = new ETSISignPolExtensions();
		extensions.addExtension(new ETSIUnsupportedExtension(new ASN1ObjectIdentifier(oid), new byte[] { 5, 0 }));
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		policy.getValidationPolicy().getCommonRules().setExtensions(extensions);

		ETSISignaturePolicy read = new ETSISignaturePolicy(policy.getEncoded());
		ETSICommonRules common = read.getValidationPolicy().getCommonRules();
		assertEquals(1, common.getExtensions().size());
		assertArrayEquals(new byte[] { 5, 0 }, common.getExtensions().getExtensions()[0].getEncoded());
	}

	@Test
	public void signerRulesChangedAfterEncodingReachTheNextEncoding() throws Exception {
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		// This first getEncoded happens before the rule change below.
		policy.getEncoded();
		policy.getValidationPolicy().getCommonRules().getSignerAndVeriferRules()
				.setMandatedCertificateRef(ETSISignerAndVerifierRules.CERT_REF_REQ_FULL_PATH);
		// clearCache drops what the first getEncoded kept, so the next encoding is built from the
		// changed rules and the full-path reference is what gets decoded.
		policy.clearCache();

		ETSISignaturePolicy read = new ETSISignaturePolicy(policy.getEncoded());
		assertEquals(ETSISignerAndVerifierRules.CERT_REF_REQ_FULL_PATH,
				read.getValidationPolicy().getCommonRules().getSignerAndVeriferRules().getMandatedCertificateRef());
	}

	@Test
	public void policyWithoutSigningCertificateTrustConditionIsNotEncoded() throws Exception {
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		// neither the common rules nor the one commitment rule hold the condition now
		policy.getValidationPolicy().getCommonRules().setSigningCertTrustCondition(null);
		try {
			// The refusal comes from getEncoded, not from the setter: an
			// ETSISignaturePolicyException is thrown when encoding finds no trust condition.
			policy.getEncoded();
			fail("policy without a signing certificate trust condition encoded");
		} catch (ETSISignaturePolicyException expected) {
		}
	}

	@Test
	public void signerRulesDecodedTwiceLeaveTheDefaultOfOthersAlone() throws Exception {
		// a reference to the signer only (1) is the default, so it is left out of the encoding
		byte[] signerOnly = signerRules(1).getBytes();
		byte[] fullPath = signerRules(2).getBytes();
		SignerRules reused = new SignerRules();
		// One object decodes the default-only bytes and then the full-path bytes; the second
		// value, 2, must win.
		reused.decode(signerOnly);
		reused.decode(fullPath);
		assertEquals(BigInteger.valueOf(2), reused.getMandatedCertificateRef().getValue());

		// A fresh object that decodes bytes with the reference left out reads the default 1.
		// Re-encoding it drops the default again, giving bytes identical to the input.
		SignerRules other = new SignerRules();
		other.decode(signerOnly);
		assertEquals(BigInteger.ONE, other.getMandatedCertificateRef().getValue());
		assertArrayEquals(signerOnly, other.getBytes());
	}

	/**
	 * Builds the smallest SignerRules the tests need: one mandated signed attribute, an empty
	 * unsigned attribute set and the given certificate reference.
	 */
	private static SignerRules signerRules(long certificateRef) {
		SignerRules rules = new SignerRules();
		rules.setMandatedSignedAttr(new CMSAttrs().add("1.2.840.113549.1.9.3"));
		rules.setMandatedUnsignedAttr(new CMSAttrs());
		rules.setMandatedCertificateRef(certificateRef);
		return rules;
	}
}
