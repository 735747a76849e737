package certchain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

import org.junit.Rule;
import org.junit.Test;

/**
 * CertificateChains builds the chain of a signer from a certificate set and completes it up to a
 * trusted certificate. Whether one certificate signed another is checked by verifying its
 * signature, which stops at a digest name behind the string table, so the chains here stay at the
 * signer and are completed only by equality with a trusted certificate. Converting a JDK
 * certificate reads it into X509CertificateImpl, which names its key algorithm through the string
 * table, so the certificates here are built as X509CertificateImpl.
 */
public class CertificateChainsTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void buildsAndCompletesSignerChain() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		X509CertificateImpl root = PkiFixtures.built("CN=Root", "CN=Root", 1, keys.getPublic(), new byte[] { 1 },
				null, true, PkiFixtures.days(-1), PkiFixtures.days(10));
		X509CertificateImpl leaf = PkiFixtures.built("CN=Root", "CN=Leaf", 2, keys.getPublic(), new byte[] { 2 },
				new byte[] { 1 }, false, PkiFixtures.days(-1), PkiFixtures.days(10));
		CertificateSet set = new CertificateSet();
		set.addCertificate(root);

		// The root is in the set but is not added, so the chain holds the leaf alone.
		X509CertificateImpl[] chain = CertificateChains.buildCertChain(leaf, set);
		assertEquals(1, chain.length);
		assertSame(leaf, chain[0]);

		X509CertificateImpl[] path = new X509CertificateImpl[] { leaf, root };
		// A path that already ends at a trusted certificate comes back as the same array.
		assertSame(path, CertificateChains.completeChain(path, new X509CertificateImpl[] { root }, null));
		// A chain that stops short of the trusted root gives null, because completion here goes
		// only by equality.
		assertNull(CertificateChains.completeChain(chain, new X509CertificateImpl[] { root }, null));
		// An empty chain also gives null.
		assertNull(CertificateChains.completeChain(new X509CertificateImpl[0], new X509CertificateImpl[] { root }, null));
		// An X509CertificateImpl comes back as the same object, and null gives null.
		assertSame(leaf, CertificateChains.convert2X509CertificateImpl(leaf));
		assertNull(CertificateChains.convert2X509CertificateImpl(null));
	}

	@Test
	public void convertsCrl() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] crlDer = PkiFixtures.crl("CN=Root", keys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(6),
				new long[] { 4 });
		// The JDK parses the CRL first, so the conversion starts from a JDK X509CRL.
		X509CRL jdkCrl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(crlDer));
		X509CRLImpl crl = CertificateChains.convert2CrlImpl(jdkCrl);
		// the conversion prints and drops its failure, a licence stop too
		if (crl == null) {
			LicenseGate.assumeLicensed();
		}
		// The conversion keeps the DER encoding byte for byte.
		assertArrayEquals(crlDer, crl.getEncoded());
		// A CRL that is already an X509CRLImpl comes back as the same object.
		assertSame(crl, CertificateChains.convert2CrlImpl(crl));
	}
}
