package br.com.jalvalor.ades.cades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.lpav2.ListaPAsAprovadasV2;
import br.com.jalvalor.ades.cades.lpav2.PolicyInformation;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import signing.policy.SigningPolicy;
import signing.policy.SigningPolicyList;
import signing.policy.SigningPolicyRegistry;

/**
 * Job: the list of approved policies (LPA v2, signing.policy ASN.1) written by the test to a file
 * and read with ListaPAsAprovadasV2. Picking a policy by the list (identify/containsPA) stops where
 * the digest algorithm OID of an entry is turned into text, and fetching a listed policy
 * (getPolicyByOID, LPAVerifierListener, LPAManager) stops where the URL loader is chosen by a
 * hidden scheme name; the steps before are tested here.
 */
public class ApprovedPolicyListTest {

	/**
	 * A second policy OID, different from POLICY_OID, used for the revoked entry.
	 */
	private static final String OTHER_POLICY = "2.16.76.1.7.1.99.2";

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds one list entry: a signing period that starts yesterday with no end, a SHA-256 digest,
	 * and a revocation date only when revoked is not null.
	 */
	private static SigningPolicy entry(String oid, String uri, byte[] digest, Date revoked) throws Exception {
		SigningPolicy entry = new SigningPolicy();
		SigningPeriod period = new SigningPeriod();
		period.setNotBefore(new ASN1GeneralizedTime(PolicyFixtures.seconds(PkiFixtures.days(-1))));
		entry.setSigningPeriod(period);
		if (revoked != null) {
			entry.setRevocationDate(new ASN1GeneralizedTime(revoked));
		}
		entry.setPolicyOID(oid);
		entry.setPolicyURI(uri);
		OtherHashAlgAndValue hash = new OtherHashAlgAndValue();
		AlgorithmIdentifier alg = new AlgorithmIdentifier();
		alg.setAlgorithm(PolicyFixtures.SHA256);
		hash.setHashAlgorithm(alg);
		hash.setHashValue(digest);
		entry.setPolicyDigest(hash);
		return entry;
	}

	@Test
	public void listReadFromFileCarriesThePolicyEntries() throws Exception {
		File policyFile = dir.newFile("policy.der");
		byte[] policyDer = PolicyFixtures.policy(PolicyFixtures.POLICY_OID, null).getEncoded();
		Files.write(policyFile.toPath(), policyDer);
		String policyUri = policyFile.toURI().toString();
		// The entry digest is SHA-256 over the exact bytes written, matching the algorithm that
		// entry() sets.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(policyDer);

		// an entry made from the policy URI digests the file it names
		PolicyInformation made = new PolicyInformation(PkiFixtures.days(-1), null, PolicyFixtures.POLICY_OID,
				policyUri, PolicyFixtures.SHA256);
		// This entry reads the file named by policyUri, which is why the file is written first.
		assertArrayEquals(digest, made.getDigest());

		// Both dates pass through PolicyFixtures.seconds because they are compared for equality
		// after the list is read back.
		Date revoked = PolicyFixtures.seconds(PkiFixtures.days(-1));
		Date nextUpdate = PolicyFixtures.seconds(PkiFixtures.days(30));
		SigningPolicyRegistry registry = new SigningPolicyRegistry();
		registry.setNextUpdate(new ASN1GeneralizedTime(nextUpdate));
		registry.setPolicyInfos(new SigningPolicyList().add(entry(PolicyFixtures.POLICY_OID, policyUri, digest, null))
				.add(entry(OTHER_POLICY, "http://localhost/other.der", new byte[32], revoked)));
		File lpaFile = dir.newFile("lpa.der");
		// The list goes through a file, so parsing starts from raw DER and not from the registry
		// object.
		Files.write(lpaFile.toPath(), registry.getBytes());

		byte[] lpaDer = Files.readAllBytes(lpaFile.toPath());
		ListaPAsAprovadasV2 lpa = new ListaPAsAprovadasV2(lpaDer);
		assertEquals(nextUpdate, lpa.getNextUpdate());
		// Version 0 is expected although the registry never set one.
		assertEquals(0, lpa.getVersion());
		assertEquals(2, lpa.getPolicyInfos().size());
		// Entries read back in the order they were added.
		PolicyInformation first = (PolicyInformation) lpa.getPolicyInfos().get(0);
		PolicyInformation second = (PolicyInformation) lpa.getPolicyInfos().get(1);
		assertEquals(policyUri, first.getPolicyURI());
		assertArrayEquals(digest, first.getDigest());
		assertFalse(first.isRevoked());
		// entry() gives the signing period no end, so it reads back as null.
		assertNull(first.getSigningPeriodNotAfter());
		assertTrue(second.isRevoked());
		assertEquals(revoked, second.getRevocationDate());

		// the list writes back as read, and its integrity digest is the digest of the file
		assertArrayEquals(lpaDer, lpa.getEncoded());
		assertTrue(lpa.checkIntegrity("SHA-256", MessageDigest.getInstance("SHA-256").digest(lpaDer)));
		// The policy digest is not the list digest, so this check must fail.
		assertFalse(lpa.checkIntegrity("SHA-256", digest));

		// an entry added later drops the read encoding
		lpa.addPolicyInformation(made);
		assertEquals(3, lpa.getPolicyInfos().size());
	}

	@Test
	public void damagedListFileIsRejected() throws Exception {
		SigningPolicyRegistry registry = new SigningPolicyRegistry();
		registry.setNextUpdate(new ASN1GeneralizedTime(PkiFixtures.days(30)));
		registry.setPolicyInfos(new SigningPolicyList().add(entry(OTHER_POLICY, "http://localhost/p.der", new byte[32], null)));
		byte[] der = registry.getBytes();
		try {
			// Cutting off the last 5 bytes leaves DER shorter than its lengths claim. This must
			// throw DecodingException rather than give a partial list.
			new ListaPAsAprovadasV2(Arrays.copyOf(der, der.length - 5));
			fail("truncated list accepted");
		} catch (DecodingException expected) {
		}
	}
}
