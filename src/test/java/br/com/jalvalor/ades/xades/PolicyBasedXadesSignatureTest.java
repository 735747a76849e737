package br.com.jalvalor.ades.xades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Date;

import org.apache.xml.security.signature.XMLSignature;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * XAdES signing under an XML signature policy (PolicyBasedXadesSignature, SigningProcessPhase1):
 * the commitment picks the rules, the policy decides which signature algorithm and which chains
 * are allowed.
 */
public class PolicyBasedXadesSignatureTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private KeyPair keys;
	private X509CertificateImpl root;

	@Before
	public void setUp() throws Exception {
		keys = PkiFixtures.rsa();
		// Subject and issuer are both CN=Root, so this certificate can be the policy's single
		// trust point.
		root = PkiFixtures.built("CN=Root", "CN=Root", 1, keys.getPublic(), new byte[] { 1 }, null, true,
				PkiFixtures.days(-1), PkiFixtures.days(10));
	}

	private PolicyBasedXadesSignature signature(ETSISignaturePolicy policy) {
		// Only the policy and its address are given; these tests never reach the other
		// collaborators.
		return new PolicyBasedXadesSignature(policy, "http://localhost/pa.xml", null, null, null, null);
	}

	@Test
	public void allowedAlgorithmGetsThePolicyKeyLength() throws Exception {
		PolicyBasedXadesSignature signature = signature(XadesPolicies.policy(root));
		// the common rules hold every condition, so no commitment is needed
		signature.setCommitment((String) null);
		assertNull(signature.getCommitment());
		// setSigningAlgorithm keeps the rules' answer, the minimum key length, for the chain check;
		// then it derives the digest of the algorithm through AlgorithmMap, whose table is behind the
		// string table: the test ends at the rules' answer
		ETSIAlgorithmConstraintSet algorithms = signature.getSignPolicy().getValidationPolicy().getCommonRules()
				.getAlgorithmConstraintSet();
		// 1024 is the minimum key length XadesPolicies sets for RSA-SHA256.
		assertEquals(BigInteger.valueOf(1024),
				algorithms.checkSignerAlgorithmConstraints(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256));
	}

	@Test
	public void policyWithExternalDataAcceptsOnlyADetachedSignature() throws Exception {
		ETSISignaturePolicy policy = XadesPolicies.policy(root);
		policy.getValidationPolicy().getCommonRules().getSignerAndVeriferRules().setExternalSignedData(Boolean.TRUE);
		PolicyBasedXadesSignature signature = signature(policy);
		signature.setCommitment((String) null);
		// With external signed data set, only the detached form passes; an attached signature is
		// refused.
		assertTrue(signature.checkAttachementMode(false));
		assertFalse(signature.checkAttachementMode(true));
	}

	@Test
	public void policyForbidsTheAlgorithm() throws Exception {
		PolicyBasedXadesSignature signature = signature(XadesPolicies.policy(root));
		signature.setCommitment((String) null);
		try {
			// RSA-SHA1 is not in the policy's constraint set, so choosing it throws.
			signature.setSigningAlgorithm(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA1);
			fail("only RSA-SHA256 is allowed");
		} catch (UnsuportedAlgorithmException e) {
		}
	}

	@Test
	public void commitmentWithoutRulesIsRefused() throws Exception {
		ETSISignaturePolicy policy = XadesPolicies.policy(root);
		// no common signer rules and no commitment rules
		policy.setValidationPolicy(new ETSIValidationPolicy(new Date(0), null));
		try {
			// With no rule that answers this commitment, the commitment is refused.
			signature(policy).setCommitment("2.16.76.1.8.1");
			fail();
		} catch (UnsuportedCommitmentException e) {
		}
	}

	@Test
	public void chainMustEndAtATrustPoint() throws Exception {
		PolicyBasedXadesSignature signature = signature(XadesPolicies.policy(root));
		signature.setCommitment((String) null);
		// The issuer is not the trust point, so the chain cannot be completed and the check throws
		// instead of returning false.
		X509CertificateImpl stranger = PkiFixtures.built("CN=Other CA", "CN=Leaf", 2, keys.getPublic(),
				new byte[] { 2 }, new byte[] { 9 }, false, PkiFixtures.days(-1), PkiFixtures.days(10));
		try {
			signature.checkChainCompliance(new X509CertificateImpl[] { stranger });
			fail();
		} catch (NotCompleteCertificateChainException e) {
		}
		// issued under the trust point, but its signature does not check out
		X509CertificateImpl leaf = PkiFixtures.built("CN=Root", "CN=Leaf", 3, keys.getPublic(), new byte[] { 3 },
				new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(10));
		// Here the chain reaches the trust point, so the failure comes back as false, not as an
		// exception.
		assertFalse(signature.checkChainCompliance(new X509CertificateImpl[] { leaf }));
	}
}
