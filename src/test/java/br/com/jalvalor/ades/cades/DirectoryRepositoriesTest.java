package br.com.jalvalor.ades.cades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSSigningCertificate;
import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.security.KeyPair;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: the directory repositories that keep what a signature references (CRLs, OCSP responses,
 * signer certificates) for a later verification. The CRL index written beside each CRL keeps its
 * dates in a format that stands behind the string table, so a repository reopened on the same
 * directory cannot read the dates back; the lookups of one repository instance run.
 */
public class DirectoryRepositoriesTest {

	private static final String CA = "CN=Repository CA,O=Test,C=BR";

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void referencedCrlIsStoredAndFoundByReferenceAndByCertificate() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		// The CRL runs from two days ago to five days ahead and lists serial 7, the serial of the
		// certificate built below.
		X509CRLImpl crl = new X509CRLImpl(PkiFixtures.crl(CA, ca.getPrivate(), PkiFixtures.days(-2),
				PkiFixtures.days(5), new long[] { 7 }));
		ETSICrlValidatedID reference = new ETSICrlValidatedID(crl, "SHA-256");

		DirectoryReferencedCRLRepository repository = new DirectoryReferencedCRLRepository(new File(dir.getRoot(), "crl"));
		repository.storeCRL(reference, crl);
		// The same CRL is stored twice, yet only 2 files follow (the CRL and the index beside it),
		// so a repeated store adds no file.
		repository.storeCRL(reference, crl);
		assertEquals(2, new File(dir.getRoot(), "crl").list().length);

		X509CRLImpl read = repository.getReferencedCRL(reference);
		assertArrayEquals(crl.getEncoded(), read.getEncoded());
		// The CRL read back must still match the reference it was stored under.
		assertTrue(reference.identify(read));

		// the CRL of the issuer that was current at the given time
		X509CertificateImpl cert = PkiFixtures.built(CA, "CN=Signer", 7, PkiFixtures.rsa().getPublic(),
				new byte[] { 2 }, new byte[] { 1 }, false, PkiFixtures.days(-10), PkiFixtures.days(10));
		// Day 1 lies inside the CRL window from day -2 to day 5, so exactly one CRL is found.
		X509CRLImpl[] current = repository.getCrlsForCert(cert, PkiFixtures.days(1));
		assertEquals(1, current.length);
		assertArrayEquals(crl.getEncoded(), current[0].getEncoded());
		// Day 6 is after nextUpdate (day 5) and day -3 is before thisUpdate (day -2). A time with
		// no CRL gives null, not an empty array.
		assertNull(repository.getCrlsForCert(cert, PkiFixtures.days(6)));
		assertNull(repository.getCrlsForCert(cert, PkiFixtures.days(-3)));
	}

	@Test
	public void missingRevocationReferenceIsAnError() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		X509CRLImpl crl = new X509CRLImpl(PkiFixtures.crl(CA, ca.getPrivate(), PkiFixtures.days(-2),
				PkiFixtures.days(5), new long[0]));
		DirectoryReferencedCRLRepository repository = new DirectoryReferencedCRLRepository(new File(dir.getRoot(), "crl"));
		try {
			repository.getReferencedCRL(new ETSICrlValidatedID(crl, "SHA-256"));
			fail("reference to a CRL the repository does not hold");
		} catch (ReferencedCRLRepositoryException expected) {
		}
	}

	@Test
	public void signerCertificateRepositoryAnswersNullForUnknownCertificates() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] der = PkiFixtures.certificate(CA, "CN=Signer", 3, keys.getPublic(), keys.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(10), null);
		// the certificate is named by its digest (made here; the SDK's digest name is hidden)
		ESSCertificateID id = new ESSCertificateID();
		// The id carries only the certificate hash, and that certificate is never stored, so the
		// look-up must miss.
		id.setCertHash(MessageDigest.getInstance("SHA-1").digest(der));
		ESSSigningCertificate signing = new ESSSigningCertificate();
		signing.addCert(id);

		File certs = new File(dir.getRoot(), "certs");
		assertNull(new DirectorySignerCertRepository(certs).getSignerCertificate(signing));
		// By this point the certs directory, which did not exist before, has been created.
		assertTrue(certs.isDirectory());
		File blocked = dir.newFile("file");
		try {
			// A path under a plain file cannot become a directory, so construction is refused.
			new DirectorySignerCertRepository(new File(blocked, "sub"));
			fail("repository under a plain file");
		} catch (IllegalArgumentException expected) {
		}
	}
}
