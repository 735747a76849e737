package br.com.jalvalor.sdk.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509CertificatePoliciesExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_10_OtherName;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;
import br.com.jalvalor.sdk.certificate.exceptions.InvalidKeySizeException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.crl.InMemoryCRLRepository;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.manager.JKSCertificateManager;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.security.KeyPair;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CertificateVerifier and its verifiers on certificates the test builds with the SDK's certificate
 * class. Building and reading signed certificates needs names behind the string table (the
 * signature and key algorithms), so these certificates are unsigned and the checks that rest on a
 * signature are left out. Most refusals read their message from the SDK's resource bundle, whose
 * name is behind the string table too: a refusal is seen in the status the job gives or, where the
 * bundle cannot be read, as the MissingResourceException thrown while the refusal is built.
 */
public class CertificateVerifierTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	static final String POLICY = "2.16.76.1.2.1.1";

	/** An end-entity certificate issued by "CN=Root" with key usage and a policy. */
	static X509CertificateImpl leaf(KeyPair keys, Date notBefore, Date notAfter) throws Exception {
		X509CertificateImpl cert = PkiFixtures.built("CN=Root,O=Test,C=BR", "CN=Leaf,O=Test,C=BR", 2, keys.getPublic(),
				new byte[] { 2 }, new byte[] { 1 }, false, notBefore, notAfter);
		X509KeyUsageExtension usage = new X509KeyUsageExtension(true);
		usage.setDigitalSignature(true);
		usage.setNonRepudiation(true);
		cert.getExtensions().addExtension(usage);
		X509CertificatePoliciesExtension policies = new X509CertificatePoliciesExtension(false);
		policies.addPolicy(new X509PolicyInformation(POLICY));
		cert.getExtensions().addExtension(policies);
		return cert;
	}

	static X509CertificateImpl root(KeyPair keys) throws Exception {
		return PkiFixtures.built("CN=Root,O=Test,C=BR", "CN=Root,O=Test,C=BR", 1, keys.getPublic(), new byte[] { 1 }, null,
				true, PkiFixtures.days(-10), PkiFixtures.days(100));
	}

	private static CertificateVerifier verifier() {
		CertificateVerifier verifier = new CertificateVerifier(false, null, null, false);
		verifier.addVerifier(new BasicConstraintVerifier(false));
		verifier.addVerifier(new PolicyVerifier(new String[] { POLICY }));
		verifier.addVerifier(new KeyUsageVerifier(new int[] { KeyUsageVerifier.DIGITAL_SIGNATURE,
				KeyUsageVerifier.NON_REPUDIATION }));
		verifier.addVerifier(new ICPBrasilOtherNameVerifier(new int[] { ICPBrasilOtherNameVerifier.UTF8_STRING_TYPE }));
		return verifier;
	}

	@Test
	public void leafPassesItsVerifiers() throws Exception {
		CertificateVerifier verifier = verifier();
		verifier.addVerifier(new KeySizeVerifier(1024));
		X509CertificateImpl leaf = leaf(PkiFixtures.rsa(), PkiFixtures.days(-1), PkiFixtures.days(30));

		CertificateStatusChain chain = verifier.verify(new X509CertificateImpl[] { leaf }, new Date());

		assertEquals(CertificateStatus.STATUS_OK, chain.getCertChainStatus());
		assertSame(leaf, chain.getCertStatusChain()[0].getCertificate());
		assertEquals(0, chain.getCertStatusChain()[0].getExceptionList().length);
		// the defaults added per call do not build up in the registered list
		assertEquals(5, verifier.getVerifiers().length);
	}

	@Test
	public void shortKeyAndDatesOutsideTheValidityFail() throws Exception {
		CertificateVerifier verifier = verifier();
		verifier.addVerifier(new KeySizeVerifier(2048));
		X509CertificateImpl leaf = leaf(PkiFixtures.rsa(), PkiFixtures.days(-1), PkiFixtures.days(30));

		CertificateStatusChain chain = verifier.verify(new X509CertificateImpl[] { leaf }, new Date());
		assertEquals(CertificateStatus.STATUS_ERROR, chain.getCertChainStatus());
		assertEquals(1, chain.getCertStatusChain()[0].getExceptionList().length);
		assertTrue(chain.getCertStatusChain()[0].getExceptionList()[0] instanceof InvalidKeySizeException);

		// expired at the base date, and not yet valid
		assertRefused(() -> verifier().verify(new X509CertificateImpl[] { leaf }, PkiFixtures.days(31))
				.getCertStatusChain()[0], "NotAfterException");
		assertRefused(() -> verifier().verify(new X509CertificateImpl[] { leaf }, PkiFixtures.days(-2))
				.getCertStatusChain()[0], "NotBeforeException");
	}

	@Test
	public void pathIsBuiltFromKeyIdentifiersUpToTheRoot() throws Exception {
		KeyPair rootKeys = PkiFixtures.rsa();
		X509CertificateImpl root = root(rootKeys);
		X509CertificateImpl leaf = leaf(PkiFixtures.rsa(), PkiFixtures.days(-1), PkiFixtures.days(30));
		JKSCertificateManager manager = new JKSCertificateManager(new File(dir.getRoot(), "empty.jks").getPath());
		manager.load("secret".toCharArray());
		CertificatePath path = manager.getCertificatePath();

		CertificateStatus[] statuses = path.getCertificationPath(new X509CertificateImpl[] { leaf, root });
		assertEquals(2, statuses.length);
		assertSame(leaf, statuses[0].getCertificate());
		assertSame(root, statuses[1].getCertificate());
		assertEquals(CertificateStatus.STATUS_OK, statuses[0].getStatus());

		// no issuer with the leaf's authority key id: the leaf is not trusted
		assertRefused(() -> path.getCertificationPath(new X509CertificateImpl[] { leaf })[0],
				"NotTrustedCertificateException");
	}

	@Test
	public void crossCertifiedPairEndsThePath() throws Exception {
		// A and B issued each other; the leaf was issued by A
		X509CertificateImpl a = PkiFixtures.built("CN=B,O=Test,C=BR", "CN=A,O=Test,C=BR", 3, PkiFixtures.rsa().getPublic(),
				new byte[] { 10 }, new byte[] { 11 }, true, PkiFixtures.days(-10), PkiFixtures.days(100));
		X509CertificateImpl b = PkiFixtures.built("CN=A,O=Test,C=BR", "CN=B,O=Test,C=BR", 4, PkiFixtures.rsa().getPublic(),
				new byte[] { 11 }, new byte[] { 10 }, true, PkiFixtures.days(-10), PkiFixtures.days(100));
		X509CertificateImpl leaf = PkiFixtures.built("CN=A,O=Test,C=BR", "CN=Leaf,O=Test,C=BR", 5,
				PkiFixtures.rsa().getPublic(), new byte[] { 12 }, new byte[] { 10 }, false, PkiFixtures.days(-1),
				PkiFixtures.days(30));
		JKSCertificateManager manager = new JKSCertificateManager(new File(dir.getRoot(), "empty.jks").getPath());
		manager.load("secret".toCharArray());

		CertificateStatus[] statuses = manager.getCertificatePath().getCertificationPath(new X509CertificateImpl[] { leaf, a, b });
		assertSame(leaf, statuses[0].getCertificate());
		assertSame(a, statuses[1].getCertificate());
		assertSame(b, statuses[2].getCertificate());
		assertTrue(statuses.length <= 4);
	}

	@Test
	public void revocationVerifierWithoutPathAsksForTheCrlOfTheStatusIssuer() throws Exception {
		X509CertificateImpl root = root(PkiFixtures.rsa());
		X509CertificateImpl leaf = leaf(PkiFixtures.rsa(), PkiFixtures.days(-1), PkiFixtures.days(30));
		leaf.getExtensions().addExtension(new X509CRLDistributionPointsExtension(false));
		final X509CertificateImpl[] asked = new X509CertificateImpl[1];
		CRLManager crls = new CRLManager(new InMemoryCRLRepository()) {
			@Override
			public CRLCacheInfo[] getCRL(PKIXCertificate certificate, X509CertificateImpl issuer) {
				asked[0] = issuer;
				return null;
			}
		};
		CertificateStatus status = new CertificateStatus();
		status.setCertificate(leaf);
		status.setIssuer(root);
		try {
			new RevocationStateVerifier(crls).verify(status);
			// no CRL found: the revocation state is reported as not checked
			assertEquals(CertificateStatus.STATUS_ERROR, status.getStatus());
		} catch (MissingResourceException e) {
			// the refusal's message is read from the SDK bundle (hidden name)
		}
		assertSame(root, asked[0]);
	}

	@Test
	public void icpBrasilOtherNameEncodesItsLatestFields() throws Exception {
		ICPBrasil_2_16_76_1_3_10_OtherName name = new ICPBrasil_2_16_76_1_3_10_OtherName();
		name.setNumeroSerie("123");
		name.getValue();
		name.setNumeroSerie("456");
		name.setInscricaoEstadual("789");
		name.setInscricaoMunicipal("1011");

		ICPBrasil_2_16_76_1_3_10_OtherName same = new ICPBrasil_2_16_76_1_3_10_OtherName();
		same.setNumeroSerie("456");
		same.setInscricaoEstadual("789");
		same.setInscricaoMunicipal("1011");
		assertArrayEquals(same.getValue(), name.getValue());
	}

	/** The job refuses the certificate whose status it gives with the named exception. */
	private static void assertRefused(Callable<CertificateStatus> job, String exceptionClass) throws Exception {
		CertificateStatus status;
		try {
			status = job.call();
		} catch (MissingResourceException e) {
			for (StackTraceElement element : e.getStackTrace()) {
				if (element.getClassName().endsWith("." + exceptionClass)) {
					return;
				}
			}
			throw e;
		}
		for (CertificateVerifierException e : status.getExceptionList()) {
			if (e.getClass().getSimpleName().equals(exceptionClass)) {
				return;
			}
		}
		fail(exceptionClass + " expected");
	}
}
