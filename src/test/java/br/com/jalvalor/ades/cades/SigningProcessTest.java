package br.com.jalvalor.ades.cades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs9.ContentTypeAttribute;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.security.KeyPair;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: signing under a signature policy, SigningProcessPhase1 then SigningProcessPhase2. The first
 * phase runs up to setSigningAlgorithm, where the algorithm names are mapped to OIDs by the
 * algorithm table that stands behind the string table (and so does the CMS signature itself);
 * certificates are built in memory, since reading a DER certificate stops at its key algorithm
 * name. The second phase is tested up to its checks of the signed message.
 */
public class SigningProcessTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Issuer and subject are the same name, so this is the self-issued certificate the policy
	 * lists as its trust point.
	 */
	private static X509CertificateImpl trustPoint(KeyPair keys) throws Exception {
		return PkiFixtures.built("CN=Policy Root,O=Test,C=BR", "CN=Policy Root,O=Test,C=BR", 1, keys.getPublic(),
				new byte[] { 1 }, null, true, PkiFixtures.days(-10), PkiFixtures.days(300));
	}

	private static ETSISignaturePolicy policyTrusting(X509CertificateImpl root, Boolean attached) throws Exception {
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, attached);
		// The trust point goes into the signer trust trees of the common rules'
		// signing-certificate condition.
		policy.getValidationPolicy().getCommonRules().getSigningCertTrustCondition().getSignerTrustTrees()
				.addCertTrustPoint(new ETSICertTrustPoint(root));
		return policy;
	}

	@Test
	public void firstPhaseAppliesTheCommonRulesAndTheTrustPoints() throws Exception {
		X509CertificateImpl root = trustPoint(PkiFixtures.rsa());
		ETSISignaturePolicy policy = policyTrusting(root, Boolean.FALSE);
		policy.setPolicyURL("http://localhost/policy.der");

		// A null policy URL is accepted; a malformed one is refused (see
		// commitmentOutsideThePolicyIsRefused).
		SigningProcessPhase1 phase1 = new SigningProcessPhase1(policy, null);
		assertEquals("http://localhost/policy.der", phase1.getPolicyURL());
		assertSame(policy, phase1.getSignPolicy());
		// setCommitment must come before any chain check; until then checkChainCompliance throws
		// IllegalStateException.
		try {
			phase1.checkChainCompliance(new X509CertificateImpl[] { root });
			fail("chain checked before the commitment was applied");
		} catch (IllegalStateException expected) {
		}

		// the common rules hold every condition, so no commitment is needed
		phase1.setCommitment((String) null);
		assertTrue(phase1.checkChainCompliance(new X509CertificateImpl[] { root }));
		phase1.setSignerCertificateChain(new X509CertificateImpl[] { root });
		// The chain is kept only after it passes the check. On refusal the field stays null, as
		// the next test shows.
		assertEquals(1, phase1.signerCertificates.length);
		// the policy's signed data is not external, so only an attached signature complies
		assertFalse(phase1.checkAttachementMode(false));
		assertTrue(phase1.checkAttachementMode(true));

		// the certificates the policy mandates go into the message, once
		CMSSignedMessage cms = new CMSSignedMessage();
		// Adding the certificates twice must still leave one certificate in the message.
		phase1.addCertificates(cms);
		phase1.addCertificates(cms);
		assertEquals(1, cms.getCertificates().size());

		// optional attributes: one per type, and never the ones the CMS layer makes
		CMSSignerInformation signer = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(root));
		phase1.addOptionalSignedAttributes(signer, new SigningTimeAttribute(new Date()));
		assertNotNull(signer.getSignedAttributes().getAttribute(SigningTimeAttribute.OID));
		try {
			phase1.addOptionalSignedAttributes(signer, new SigningTimeAttribute(new Date()));
			fail("second signing time accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			phase1.addOptionalSignedAttributes(signer, new ContentTypeAttribute(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1")));
			fail("content type accepted as an optional attribute");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void signerCertificateOutsideTheTrustConditionsIsRefused() throws Exception {
		X509CertificateImpl root = trustPoint(PkiFixtures.rsa());
		SigningProcessPhase1 phase1 = new SigningProcessPhase1(policyTrusting(root, null), "http://localhost/p.der");
		// The cast picks one of the two setCommitment overloads; a bare null would be ambiguous at
		// compile time.
		phase1.setCommitment((ASN1ObjectIdentifier) null);
		X509CertificateImpl stranger = PkiFixtures.built("CN=Other CA,O=Test,C=BR", "CN=Signer,O=Test,C=BR", 5,
				PkiFixtures.rsa().getPublic(), new byte[] { 2 }, new byte[] { 3 }, false, PkiFixtures.days(-1),
				PkiFixtures.days(30));
		try {
			// The exception carries the policy's trust points, so a caller can see which roots
			// would complete the chain.
			phase1.setSignerCertificateChain(new X509CertificateImpl[] { stranger });
			fail("certificate of an untrusted issuer accepted");
		} catch (NotCompleteCertificateChainException expected) {
			assertEquals(1, expected.getTrustedCerts().length);
			assertSame(root, expected.getTrustedCerts()[0]);
		}
		assertEquals(null, phase1.signerCertificates);

		// a self-issued certificate that is not a trust point is not compliant either
		X509CertificateImpl otherRoot = PkiFixtures.built("CN=Other Root", "CN=Other Root", 9,
				PkiFixtures.rsa().getPublic(), new byte[] { 4 }, null, true, PkiFixtures.days(-1), PkiFixtures.days(30));
		assertFalse(phase1.checkChainCompliance(new X509CertificateImpl[] { otherRoot }));
	}

	@Test
	public void commitmentOutsideThePolicyIsRefused() throws Exception {
		ETSISignaturePolicy policy = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null);
		// without common signer rules, the commitment rule must supply them
		policy.getValidationPolicy().getCommonRules().setSignerAndVeriferRules(null);
		SigningProcessPhase1 phase1 = new SigningProcessPhase1(policy, "http://localhost/p.der");
		try {
			// The policy's only commitment rule names proof of origin, so this other commitment
			// type has no rule to match.
			phase1.setCommitment("1.2.840.113549.1.9.16.6.5");
			fail("commitment missing from the policy accepted");
		} catch (UnsuportedCommitmentException expected) {
		}
		try {
			// A string with no URL form is refused in the constructor, unlike null.
			new SigningProcessPhase1(policy, "no url");
			fail("malformed policy URL accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void secondPhaseNeedsAMarkedSignerAndAPolicyInForce() throws Exception {
		X509CertificateImpl root = trustPoint(PkiFixtures.rsa());
		ETSISignaturePolicy policy = policyTrusting(root, null);
		File repo = dir.newFolder("repo");
		// The repository constructors are expected to create their directories; only the CRL one
		// is checked.
		SigningProcessPhase2 phase2 = new SigningProcessPhase2(policy, "http://localhost/p.der", null, null,
				new DirectoryReferencedCRLRepository(new File(repo, "crl")),
				new DirectoryReferencedOCSPRepository(new File(repo, "ocsp")),
				new DirectorySignerCertRepository(new File(repo, "certs")));
		assertTrue(new File(repo, "crl").isDirectory());

		CMSSignedMessage cms = new CMSSignedMessage();
		CMSSignerInformation signer = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(root));
		signer.setUnsignedAttributes(new AttributeList());
		cms.addSignerInformation(signer);
		try {
			// The message was built by hand, not by the first phase, so it lacks that phase's mark
			// and must be refused.
			phase2.addMandatoryUnsignedAttributes(cms, null);
			fail("message without the first phase's mark accepted");
		} catch (PolicyBaseSigningException expected) {
		}

		// a policy issued later than now is not in force
		policy.setDateOfIssue(PkiFixtures.days(1));
		try {
			phase2.addMandatoryUnsignedAttributes(cms, null);
			fail("policy not yet issued accepted");
		} catch (PolicyBaseSigningException expected) {
		}

		// with no time-stamp authority configured no time stamp can be asked for
		signer.setEncryptedHash(new byte[] { 1, 2, 3 });
		try {
			phase2.addSignatureTimeStampToken(signer);
			fail("time stamp without a TSA");
		} catch (PolicyBaseSigningException expected) {
		}
		// After the refusal, the signature value is still the encrypted hash set above.
		assertArrayEquals(new byte[] { 1, 2, 3 }, signer.getSignatureValue());
	}
}
