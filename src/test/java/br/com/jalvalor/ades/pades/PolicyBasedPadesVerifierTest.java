/*
 * Checks the PAdES policy verifier on unsigned input and on bad arguments. A plain one-page PDF
 * yields an empty result, while a null document, non-PDF bytes or a null listener each raise
 * IllegalArgumentException. All the services are null, because no signature is ever reached.
 */
package br.com.jalvalor.ades.pades;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.IVerificationListener;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.test.LicenseGate;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;

/**
 * PAdES verification: the policy verifier reads the PDF and goes through its signature
 * dictionaries.
 */
public class PolicyBasedPadesVerifierTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void aDocumentWithoutSignaturesHasNoResults() throws Exception {
		IcpBrasilPadesSignaturePolicy policy = PadesFixtures.icpPolicy(null);
		PolicyBasedPadesVerifier verifier = new PolicyBasedPadesVerifier(policy, (CertificateManager) null, null, null,
				null, null);
		// An unsigned PDF gives an empty collection rather than null or an error.
		assertTrue(verifier.verify(PadesFixtures.pdf(1), new Date()).isEmpty());
	}

	@Test
	public void aMissingOrUnreadableDocumentIsRefused() throws Exception {
		PolicyBasedPadesVerifier verifier = new PolicyBasedPadesVerifier(PadesFixtures.icpPolicy(null),
				(CertificateManager) null, null, null, null, null);
		try {
			verifier.verify(null, new Date());
			fail("no document");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Bytes that do not parse as PDF come back as IllegalArgumentException, not as an
			// IOException.
			verifier.verify("not a PDF".getBytes("US-ASCII"), new Date());
			fail("not a PDF");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// The cast selects the listener constructor over the policy one.
			new PolicyBasedPadesVerifier((IVerificationListener) null, null, null, null, null, null);
			fail("no listener");
		} catch (IllegalArgumentException expected) {
		}
	}
}
