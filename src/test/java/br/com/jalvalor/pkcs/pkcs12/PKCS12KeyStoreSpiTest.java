/*
 * Exercises the J128 PKCS #12 key store through the standard KeyStore API. setUp registers the
 * provider if it is missing and builds one certificate that every test shares. Each test creates
 * its own store through CryptoFactory and calls load before anything else, because KeyStore
 * rejects other calls until it is loaded. The tests cover alias bookkeeping, that load(null, null)
 * resets a store, and that a load which fails also leaves the store empty.
 */
package br.com.jalvalor.pkcs.pkcs12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The PKCS #12 key store J128 serves ({@link PKCS12KeyStoreSpi}). Its certificates are the SDK's
 * own X509CertificateImpl: converting another certificate reads its key, whose algorithm name is
 * behind the string table, and so do loading a .pfx (its PKCS #7 content types) and storing keys
 * (the PBE algorithm names).
 */
public class PKCS12KeyStoreSpiTest {
	/**
	 * As a class rule this wraps the whole class once, so it also wraps setUp.
	 */
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	/**
	 * As a method rule this wraps each test on its own.
	 */
	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Built once in setUp and only read by the tests, so every store receives the same instance.
	 */
	private static X509CertificateImpl cert;

	@BeforeClass
	public static void setUp() throws Exception {
		// Registers the provider only when the name is absent, so the order in which test classes
		// run in one JVM does not matter.
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
		// Issuer and subject are the same name, so the certificate names itself as its issuer.
		cert = PkiFixtures.built("CN=Root", "CN=Root", 1, PkiFixtures.rsa().getPublic(), new byte[] { 1 }, null,
				true, PkiFixtures.days(-1), PkiFixtures.days(1));
	}

	@Test
	public void keepsCertificateEntriesByAlias() throws Exception {
		KeyStore ks = CryptoFactory.getFactory().createKeyStore("PKCS12", J128.NAME);
		// With a null stream, load initialises an empty store; without it, the calls below would
		// throw KeyStoreException.
		ks.load(null, null);
		ks.setCertificateEntry("root", cert);
		assertTrue(ks.containsAlias("root"));
		assertTrue(ks.isCertificateEntry("root"));
		// assertSame checks that the store hands back the very instance it was given, not an equal
		// copy.
		assertSame(cert, ks.getCertificate("root"));
		assertEquals(Collections.singletonList("root"), Collections.list(ks.aliases()));
		ks.deleteEntry("root");
		assertFalse(ks.containsAlias("root"));
	}

	@Test
	public void loadingNothingEmptiesTheStore() throws Exception {
		KeyStore ks = CryptoFactory.getFactory().createKeyStore("PKCS12", J128.NAME);
		ks.load(null, null);
		ks.setCertificateEntry("root", cert);
		// A second load with null replaces what the store held rather than merging into it, so the
		// entry added above is gone.
		ks.load(null, null);
		assertEquals(0, ks.size());
		assertNull(ks.getCertificate("root"));
	}

	@Test
	public void garbageIsNotAPfxAndLeavesTheStoreEmpty() throws Exception {
		KeyStore ks = CryptoFactory.getFactory().createKeyStore("PKCS12", J128.NAME);
		ks.load(null, null);
		ks.setCertificateEntry("root", cert);
		try {
			ks.load(new ByteArrayInputStream(new byte[] { 0x30, 0x03, 0x02, 0x01 }), "secret".toCharArray());
			fail("a truncated PFX must not load");
		} catch (IOException expected) {
		}
		// The store held "root" before the failed load, so this checks that a failed load clears
		// the old content instead of keeping it.
		assertEquals(0, ks.size());
	}
}
