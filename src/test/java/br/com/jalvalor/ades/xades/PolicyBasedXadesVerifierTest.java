/*
 * Tests the XAdES policy verifier with an XMLSignerInformation built from nulls, so the signature
 * has no signed properties. A ForcedPAVerifierListener applies the given policy; the missing
 * mandated SigningCertificate is then reported inside the result as a single compliance failure. A
 * verifier built on a bare policy needs the signature to name its policy and throws instead.
 * FixedPAVerifierListener must match its policy's OID with or without the urn:oid: prefix, match
 * nothing else, and refuse additions.
 */
package br.com.jalvalor.ades.xades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.NotInComplianceWithSignaturePolicyException;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.test.LicenseGate;

import java.security.KeyPair;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;

/**
 * XAdES verification under an XML signature policy (PolicyBasedXadesVerifier): the listener picks
 * the policy, and a signature that lacks a property the policy mandates is reported.
 */
public class PolicyBasedXadesVerifierTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Each call makes a new key and root, so two calls return two distinct policy objects.
	 */
	private ETSISignaturePolicy policy() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		return XadesPolicies.policy(PkiFixtures.built("CN=Root", "CN=Root", 1, keys.getPublic(), new byte[] { 1 },
				null, true, PkiFixtures.days(-1), PkiFixtures.days(10)));
	}

	@Test
	public void signatureWithoutMandatedSigningCertificateFails() throws Exception {
		ETSISignaturePolicy policy = policy();
		PolicyBasedXadesVerifier verifier = new PolicyBasedXadesVerifier(new ForcedPAVerifierListener(policy), null,
				null, null, null, null);
		// The failure is returned, not thrown: the result carries the applied policy, isOK is
		// false and there is exactly one detected failure.
		PolicyBasedCadesVerificationResult result = verifier.verify(null, new XMLSignerInformation(null, null, null),
				new Date());
		assertSame(policy, result.getPolicy());
		assertFalse(result.isOK());
		assertEquals(1, result.getDetectedFailure().length);
		assertTrue(result.getDetectedFailure()[0] instanceof NotInComplianceWithSignaturePolicyException);
	}

	@Test
	public void signatureWithoutPolicyNeedsAForcedPolicy() throws Exception {
		// Built from a policy rather than a forcing listener, the verifier looks for the policy
		// the signature names; an empty signature names none, so verify throws
		// PolicyBaseVerificationException.
		PolicyBasedXadesVerifier verifier = new PolicyBasedXadesVerifier(policy(), null, null, null, null, null);
		try {
			verifier.verify(null, new XMLSignerInformation(null, null, null), new Date());
			fail();
		} catch (PolicyBaseVerificationException e) {
		}
	}

	@Test
	public void fixedListenerMatchesThePolicyOid() throws Exception {
		ETSISignaturePolicy policy = policy();
		FixedPAVerifierListener listener = new FixedPAVerifierListener(policy);
		assertSame(policy, listener.getSupportedPolicyByID("urn:oid:" + XadesPolicies.OID));
		assertSame(policy, listener.getSupportedPolicyByID(XadesPolicies.OID));
		// A different OID, or an address that is not an OID, matches no policy and yields null.
		assertNull(listener.getSupportedPolicyByID("urn:oid:2.16.76.1.7.1.1.2.4"));
		assertNull(listener.getSupportedPolicyByID("http://localhost/pa.xml"));
		// Adding a policy to the fixed listener reports false.
		assertFalse(listener.addNewPolicy(policy));
	}
}
