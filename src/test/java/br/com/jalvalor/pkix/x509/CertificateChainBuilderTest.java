package br.com.jalvalor.pkix.x509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;

/**
 * CertificateChainBuilder links certificates by subject and issuer names; the clients are the
 * certificates no other one names as issuer.
 */
public class CertificateChainBuilderTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * The JDK's own parser is used, so the builder gets the JDK's certificate objects and not the
	 * SDK's.
	 */
	private static X509Certificate jdk(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	public void buildsChainFromClientToRoot() throws Exception {
		KeyPair rootKeys = PkiFixtures.rsa();
		KeyPair leafKeys = PkiFixtures.rsa();
		X509Certificate root = jdk(PkiFixtures.certificate("CN=Root", "CN=Root", 1, rootKeys.getPublic(),
				rootKeys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(10), null));
		// Inter carries the leaf's public key, and the leaf is signed with it. Linking goes by
		// names only, so the reused key does not matter.
		X509Certificate inter = jdk(PkiFixtures.certificate("CN=Root", "CN=Inter", 2, leafKeys.getPublic(),
				rootKeys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(10), null));
		X509Certificate leaf = jdk(PkiFixtures.certificate("CN=Inter", "CN=Leaf", 3, leafKeys.getPublic(),
				leafKeys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(10), null));

		CertificateChainBuilder builder = new CertificateChainBuilder();
		// added out of order: the clients are still only the leaves
		builder.add(inter);
		builder.add(leaf);
		builder.add(root);
		Principal[] clients = builder.getClientSubjects();
		assertEquals(1, clients.length);
		// The builder hands back the subject principal of the certificate that was added.
		assertEquals(leaf.getSubjectDN(), clients[0]);

		X509Certificate[] chain = builder.getCertificateChain(clients[0]);
		assertEquals(3, chain.length);
		// assertSame: the chain holds the very objects that were added.
		assertSame(leaf, chain[0]);
		assertSame(inter, chain[1]);
		assertSame(root, chain[2]);

		// a chain whose issuer is missing ends at the last known certificate
		CertificateChainBuilder broken = new CertificateChainBuilder();
		broken.add(leaf);
		broken.add(root);
		// Root is present but cannot be reached, because nothing links CN=Inter to it.
		assertEquals(1, broken.getCertificateChain(leaf.getSubjectDN()).length);
	}
}
