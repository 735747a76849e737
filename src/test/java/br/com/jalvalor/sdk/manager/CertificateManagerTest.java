package br.com.jalvalor.sdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JKS certificate manager listing and finding certificates in a key store the test writes with
 * the JDK. (Reading a certificate back into X509CertificateImpl needs the key's algorithm name, and
 * the managers on the SDK's own key store or on the Mozilla profile start at names, all behind the
 * string table: not tested.)
 */
public class CertificateManagerTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	private static final char[] PASSWORD = "secret".toCharArray();

	/**
	 * Each call makes a new key pair. Every certificate names CN=Root as issuer but is signed with
	 * its own key.
	 */
	private static Certificate certificate(String subject) throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] der = PkiFixtures.certificate("CN=Root", subject, 5, keys.getPublic(), keys.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(30), null);
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	/**
	 * This writes a JKS with one certificate entry per alias. It always uses store.jks, so each
	 * call overwrites the last.
	 */
	private String jksWith(String[] aliases) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(null, null);
		for (int i = 0; i < aliases.length; i++) {
			ks.setCertificateEntry(aliases[i], certificate("CN=" + aliases[i]));
		}
		File file = new File(dir.getRoot(), "store.jks");
		FileOutputStream out = new FileOutputStream(file);
		ks.store(out, PASSWORD);
		out.close();
		return file.getPath();
	}

	@Test
	public void jksManagerListsAndFindsCertificates() throws Exception {
		// Each alias has the form domain_SP_name, so "roots_SP_ca1" is alias ca1 in domain roots.
		String file = jksWith(new String[] { "roots_SP_ca1", "roots_SP_ca2", "people_SP_ana" });
		JKSCertificateManager manager = new JKSCertificateManager(file);
		manager.load(PASSWORD);

		String[] domains = manager.domains();
		Arrays.sort(domains);
		assertArrayEquals(new String[] { "people", "roots" }, domains);
		String[] roots = manager.aliases("roots");
		Arrays.sort(roots);
		assertArrayEquals(new String[] { "ca1", "ca2" }, roots);
		// size() counts entries over all domains, while size(domain) counts one domain.
		assertEquals(3, manager.size());
		assertEquals(1, manager.size("people"));
		assertTrue(manager.containsAlias("people", "ana"));
		assertFalse(manager.containsDomain("others"));
		assertTrue(manager.isCertificateEntry("roots", "ca1"));
		// An unknown alias gives null, not an exception.
		assertEquals(null, manager.getCertificate("roots", "missing"));

		// a deletion is kept by store and seen by another manager on the same file
		manager.deleteEntry("roots", "ca2");
		manager.store();
		JKSCertificateManager other = new JKSCertificateManager(file);
		other.load(PASSWORD);
		assertArrayEquals(new String[] { "ca1" }, other.aliases("roots"));
		// managers are equal by file name, whatever its case
		assertEquals(manager, new JKSCertificateManager(file.toUpperCase()));
	}

	@Test
	public void jksManagerFindsADomainWhateverItsCase() throws Exception {
		// the JDK's JKS hands its aliases back in lower case
		String file = jksWith(new String[] { "Roots_SP_ca1" });
		JKSCertificateManager manager = new JKSCertificateManager(file);
		manager.load(PASSWORD);

		// "Roots" still finds the lower-cased "roots_SP_ca1", so domain lookup ignores case.
		assertArrayEquals(new String[] { "ca1" }, manager.aliases("Roots"));
		assertTrue(manager.containsDomain("Roots"));
		// equal managers hash alike
		assertEquals(manager.hashCode(), new JKSCertificateManager(file.toUpperCase()).hashCode());
	}

	@Test
	public void jksManagerRefusesAWrongPassword() throws Exception {
		JKSCertificateManager manager = new JKSCertificateManager(jksWith(new String[] { "roots_SP_ca" }));
		try {
			manager.load("wrong".toCharArray());
			fail("wrong password");
		} catch (CertificateManagerException e) {
			// The JDK's load reports a wrong password as an IOException, which is wrapped here.
			// The manager stays unloaded.
			assertTrue(e.getCause() instanceof IOException);
			assertFalse(manager.isLoaded());
		}
	}
}
