/*
 * Runs PolicyBasedCadesVerifier over signer information built in memory, with each kind of policy
 * listener deciding which policy applies. The verifier helper joins a listener to three directory
 * repositories under the rule's temporary folder, and signerUnder writes the policy attribute into
 * the signed attributes. Each test then checks which policy the result names and which failure it
 * reports, or which exception verify throws.
 */
package br.com.jalvalor.ades.cades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.lpav2.LPAVerifierListener;
import br.com.jalvalor.ades.cades.lpav2.ListaPAsAprovadasV2;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.etsi.ETSISigPolicyHash;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyId;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: verifying a CAdES signature with PolicyBasedCadesVerifier, its policy listeners and the
 * directory repositories. The signer information carries the signature-policy attribute the way
 * SigningProcessPhase1 writes it; a signer certificate cannot be read from DER here (its key
 * algorithm name stands behind the string table), so the verification runs up to the signing
 * certificate check, which it reports as a failure of the result.
 */
public class PolicyBasedCadesVerifierTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so one test's crl,
	 * ocsp and certs repositories never see files left by another.
	 */
	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The verifier's second and third arguments are null. Each call makes new repository objects
	 * over the same three subfolders, and no test stores a file in them.
	 */
	private PolicyBasedCadesVerifier verifier(IVerificationListener listener) throws Exception {
		File repo = dir.getRoot();
		return new PolicyBasedCadesVerifier(listener, null, null,
				new DirectoryReferencedCRLRepository(new File(repo, "crl")),
				new DirectoryReferencedOCSPRepository(new File(repo, "ocsp")),
				new DirectorySignerCertRepository(new File(repo, "certs")));
	}

	private static ETSISignaturePolicy policy(String oid) throws Exception {
		ETSISignaturePolicy policy = PolicyFixtures.policy(oid, null);
		// Called only for its effect; the encoded bytes are discarded.
		policy.getEncoded();
		return policy;
	}

	/** A signer whose signed attributes name the policy, as the first signing phase writes them. */
	private static CMSSignerInformation signerUnder(ETSISignaturePolicy policy, byte[] hash) {
		// The identifier is a fixed issuer CN=Root with serial 10, and no test stores a
		// certificate with that identity.
		CMSSignerInformation signer = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(
				new X500Principal("CN=Root"), BigInteger.TEN));
		AttributeList signed = new AttributeList();
		// With a null policy no policy attribute is written and the hash argument is ignored,
		// leaving the empty signed-attribute list that the forced-policy test needs.
		if (policy != null) {
			ETSISigPolicyHash hashValue = new ETSISigPolicyHash();
			// The algorithm comes from the policy but the hash bytes come from the caller, so a
			// test can pair the right algorithm with a tampered value.
			hashValue.setHashAlgorithm(policy.getPolicyHashAlgOID());
			hashValue.setHashValue(hash);
			signed.addAttribute(new ETSISignaturePolicyAttribute(new ETSISignaturePolicyId(
					policy.getSignPolicyIdentifier().toString(), hashValue)));
		}
		signer.setSignedAttributes(signed);
		signer.setUnsignedAttributes(new AttributeList());
		return signer;
	}

	@Test
	public void fixedPolicyVerificationReportsTheMissingSigningCertificate() throws Exception {
		ETSISignaturePolicy policy = policy(PolicyFixtures.POLICY_OID);
		// The constructor that takes a policy builds its own FixedPAVerifierListener, which is
		// checked next; all of its repositories are null.
		PolicyBasedCadesVerifier verifier = new PolicyBasedCadesVerifier(policy, null, null, null, null, null);
		assertTrue(verifier.getListener() instanceof FixedPAVerifierListener);

		// With the matching hash, verify returns a result instead of throwing. The result names
		// the same policy object, is not OK, holds exactly one compliance failure and no signer
		// certificate.
		PolicyBasedCadesVerificationResult result = verifier.verify(new CMSSignedMessage(),
				signerUnder(policy, policy.getPolicyHash()), null);
		assertSame(policy, result.getPolicy());
		assertFalse(result.isOK());
		assertEquals(1, result.getDetectedFailure().length);
		assertTrue(result.getDetectedFailure()[0] instanceof NotInComplianceWithSignaturePolicyException);
		assertNull(result.getSignerCert());
	}

	@Test
	public void policyWhoseHashDoesNotMatchTheSignatureIsRejected() throws Exception {
		ETSISignaturePolicy policy = policy(PolicyFixtures.POLICY_OID);
		byte[] other = policy.getPolicyHash();
		// Flipping the lowest bit of the fourth byte changes the named hash in one place, for
		// example 0x10 becomes 0x11. That mismatch must end in PolicyBaseVerificationException,
		// not in a result.
		other[3] ^= 1;
		try {
			verifier(new FixedPAVerifierListener(policy)).verify(new CMSSignedMessage(), signerUnder(policy, other), null);
			fail("signature naming another policy hash accepted");
		} catch (PolicyBaseVerificationException expected) {
		}
	}

	@Test
	public void listenersDecideWhichPoliciesAreSupported() throws Exception {
		ETSISignaturePolicy first = policy(PolicyFixtures.POLICY_OID);
		ETSISignaturePolicy second = policy("2.16.76.1.7.1.99.2");
		// The signer names the second policy with its correct hash, so each rejection below comes
		// from the listener's set of policies and not from the hash.
		CMSSignerInformation underSecond = signerUnder(second, second.getPolicyHash());

		// a fixed listener supports only its policy and downloads none
		try {
			verifier(new FixedPAVerifierListener(first)).verify(new CMSSignedMessage(), underSecond, null);
			fail("policy outside the fixed listener accepted");
		} catch (PolicyBaseVerificationException expected) {
		}

		// a group picks the policy the signature names
		GroupOfPAsVerifierListener group = new GroupOfPAsVerifierListener(Arrays.asList(first, second));
		// This returns false because the first policy is already a member and new policies are not
		// yet accepted.
		assertFalse(group.addNewPolicy(first));
		// The group holds both policies and picks the one whose OID the signer's attribute
		// carries.
		assertSame(second, verifier(group).verify(new CMSSignedMessage(), underSecond, null).getPolicy());
		group.setAcceptNewPolicies(true);
		assertTrue(group.addNewPolicy(policy("2.16.76.1.7.1.99.3")));
		// Once new policies are accepted, the group also reports that it will try downloading
		// policies it lacks.
		assertTrue(group.tryTodownloadPolicy());

		// any policy may be fetched, but a signature without a policy URL gives nothing to fetch
		try {
			// signerUnder writes only the OID and hash into the attribute, so there is no URL to
			// fetch from.
			verifier(new AnyPAVerifierListener()).verify(new CMSSignedMessage(), underSecond, null);
			fail("policy found with no URL to fetch it from");
		} catch (PolicyBaseVerificationException expected) {
		}

		// an approved-policy list without entries supports no policy and fetches none
		LPAVerifierListener lpa = new LPAVerifierListener(new ListaPAsAprovadasV2());
		// The list is built with no entries.
		assertFalse(lpa.tryTodownloadPolicy());
		try {
			verifier(lpa).verify(new CMSSignedMessage(), underSecond, null);
			fail("policy outside the approved list accepted");
		} catch (PolicyBaseVerificationException expected) {
		}
	}

	@Test
	public void signatureWithoutPolicyNeedsAForcedPolicy() throws Exception {
		ETSISignaturePolicy policy = policy(PolicyFixtures.POLICY_OID);
		// This signed-attribute list is empty, with no policy attribute at all.
		CMSSignerInformation noPolicy = signerUnder(null, null);
		try {
			verifier(new FixedPAVerifierListener(policy)).verify(new CMSSignedMessage(), noPolicy, null);
			fail("signature without a policy accepted");
		} catch (PolicyBaseVerificationException expected) {
		}
		// The forced listener supplies its policy when the signature names none. Verification
		// therefore returns a result with that policy, which is still not OK.
		PolicyBasedCadesVerificationResult result = verifier(new ForcedPAVerifierListener(policy))
				.verify(new CMSSignedMessage(), noPolicy, null);
		assertSame(policy, result.getPolicy());
		assertFalse(result.isOK());

		CMSSignedMessage detached = new CMSSignedMessage();
		detached.setDetachedSignature(true);
		try {
			// The null third argument is the absent content, which a detached message cannot do
			// without.
			verifier(new ForcedPAVerifierListener(policy)).verify(detached, noPolicy, null);
			fail("detached signature verified without its content");
		} catch (IllegalArgumentException expected) {
		}
	}
}
