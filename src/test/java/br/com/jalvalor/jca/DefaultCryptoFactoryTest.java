/*
 * Registers a throw-away provider whose digest returns the first byte of the last update. The
 * tests check four things: CryptoFactory asks MutableProvider.accept before using a provider, an
 * alias is resolved, and the last algorithm, alias and provider are recorded per engine type. They
 * also check that an unknown provider name fails and that a cipher transformation is found through
 * its base name.
 */
package br.com.jalvalor.jca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import br.com.jalvalor.test.LicenseGate;

import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

import org.junit.Rule;
import org.junit.Test;

/**
 * Provider selection by CryptoFactory: aliases, MutableProvider refusal and the per-thread record.
 */
public class DefaultCryptoFactoryTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	/** Digest of the first input byte, enough to tell the engine was made. */
	public static class FirstByteDigest extends MessageDigestSpi {
		private byte first;

		protected void engineUpdate(byte input) {
			first = input;
		}

		/**
		 * Each array update overwrites first with that chunk's first byte; an empty chunk leaves
		 * it unchanged. A digest of {7} is therefore {7}.
		 */
		protected void engineUpdate(byte[] input, int offset, int len) {
			if (len > 0)
				first = input[offset];
		}

		protected byte[] engineDigest() {
			return new byte[] { first };
		}

		protected void engineReset() {
			first = 0;
		}
	}

	static class Switchable extends Provider implements MutableProvider {
		boolean on;

		Switchable() {
			super("SWITCHABLE", 1.0, "test provider");
			// The JCA instantiates this class by name through reflection, so FirstByteDigest must
			// stay public and static with a no-argument constructor.
			put("MessageDigest.FIRST-BYTE", FirstByteDigest.class.getName());
			put("Alg.Alias.MessageDigest.FB", "FIRST-BYTE");
		}

		/**
		 * The answer ignores the algorithm and engine type; the on flag alone decides.
		 */
		public boolean accept(String alg, EngineType type) {
			return on;
		}
	}

	@Test
	public void mutableProviderDecidesAndAliasIsResolved() throws Exception {
		Switchable p = new Switchable();
		// The provider is added for the whole JVM, so the finally block must remove it or later
		// tests would see it.
		Security.addProvider(p);
		try {
			ICryptoFactory f = CryptoFactory.getFactory();
			try {
				// While on is false, asking this Provider object for "fb" must fail with
				// NoSuchAlgorithmException, not fall back to another provider.
				f.createMessageDigest("fb", p);
				fail("a MutableProvider that refuses must not serve");
			} catch (NoSuchAlgorithmException expected) {
			}
			p.on = true;
			// Lowercase "fb" resolves through the alias "FB" to FIRST-BYTE, now requested by
			// provider name.
			assertEquals(7, f.createMessageDigest("fb", "SWITCHABLE").digest(new byte[] { 7 })[0]);
			assertEquals("FIRST-BYTE", f.getLastAlg(EngineType.TYPE_MESSAGE_DIGEST));
			assertEquals("fb", f.getLastAlias(EngineType.TYPE_MESSAGE_DIGEST));
			assertSame(p, f.getLastProvider(EngineType.TYPE_MESSAGE_DIGEST));
		} finally {
			Security.removeProvider("SWITCHABLE");
		}
	}

	@Test(expected = NoSuchProviderException.class)
	public void unknownProviderNameIsReported() throws Exception {
		CryptoFactory.getFactory().createSignature("SHA256withRSA", "NO-SUCH-PROVIDER");
	}

	@Test
	public void cipherIsFoundThroughItsBaseName() throws Exception {
		// The platform lists "AES" alone; the full transformation is still handed to the JCA.
		assertEquals("AES/CBC/PKCS5Padding",
				CryptoFactory.getFactory().createCipher("AES/CBC/PKCS5Padding").getAlgorithm());
		// The recorded algorithm is the base name "AES", while the returned cipher keeps the full
		// transformation.
		assertEquals("AES", CryptoFactory.getFactory().getLastAlg(EngineType.TYPE_CIPHER));
	}
}
