/*
 * Builds a signed DER CRL with PkiFixtures, parses it into X509CRLImpl and checks that it writes
 * back the same bytes and answers issuer, size, serial and date queries from that parse. Further
 * tests cover a CRL with no next update, the rejection of truncated input, and whether decoding
 * into a reused IssuingDistributionPoint changes what a fresh one encodes.
 */
package br.com.jalvalor.pkix.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.imp.asn1.IssuingDistributionPoint;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.junit.Rule;
import org.junit.Test;

/**
 * Reading a DER CRL into X509CRLImpl, writing it back byte for byte, and the revocation lookups
 * that rest on it.
 */
public class X509CRLImplTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void readsCrlAndWritesItBack() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		// The CRL revokes serials 5 and 9, so two entries are expected below.
		byte[] der = PkiFixtures.crl("CN=Root,O=Test,C=BR", ca.getPrivate(), PkiFixtures.days(-1),
				PkiFixtures.days(6), new long[] { 5, 9 });

		X509CRLImpl crl = new X509CRLImpl(der);
		assertArrayEquals(der, crl.getEncoded());
		assertEquals(new X509Principal(new X500Principal("CN=Root,O=Test,C=BR")), crl.getIssuerDN());
		assertEquals(2, crl.size());
		assertNotNull(crl.getRevokedCertificate(BigInteger.valueOf(9)));
		// Serial 6 is not in the list, so the lookup returns null rather than throwing.
		assertNull(crl.getRevokedCertificate(BigInteger.valueOf(6)));
		assertTrue(crl.getNextUpdate().after(crl.getThisUpdate()));

		// a certificate is revoked when the CRL issuer issued it and lists its serial
		X509CertificateImpl revoked = PkiFixtures.built("CN=Root,O=Test,C=BR", "CN=A", 5, ca.getPublic(),
				new byte[] { 5 }, null, false, PkiFixtures.days(-1), PkiFixtures.days(1));
		// Same issuer as the CRL, but serial 6 is not listed, so this one must come out not
		// revoked.
		X509CertificateImpl good = PkiFixtures.built("CN=Root,O=Test,C=BR", "CN=B", 6, ca.getPublic(),
				new byte[] { 6 }, null, false, PkiFixtures.days(-1), PkiFixtures.days(1));
		assertTrue(crl.isRevoked(revoked));
		assertFalse(crl.isRevoked(good));
	}

	@Test
	public void readsCrlWithoutNextUpdate() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		// Passing null leaves out the optional next update, so the parsed CRL reports null and
		// must still re-encode identically.
		byte[] der = PkiFixtures.crl("CN=Root,O=Test,C=BR", ca.getPrivate(), PkiFixtures.days(-1), null,
				new long[] { 3 });

		X509CRLImpl crl = new X509CRLImpl(der);
		assertNull(crl.getNextUpdate());
		assertArrayEquals(der, crl.getEncoded());
		assertNotNull(crl.getRevokedCertificate(BigInteger.valueOf(3)));
	}

	@Test
	public void rejectsTruncatedCrl() throws Exception {
		KeyPair ca = PkiFixtures.rsa();
		byte[] der = PkiFixtures.crl("CN=Root", ca.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(6),
				new long[] { 1 });
		try {
			// Cutting 20 bytes off the end leaves the outer length declaring more content than is
			// present, so parsing must fail with X509Exception.
			new X509CRLImpl(Arrays.copyOf(der, der.length - 20));
			fail("truncated CRL accepted");
		} catch (X509Exception e) {
			// expected
		}
	}

	@Test
	public void issuingDistributionPointReusedForDecodingLeavesTheDefaultsAlone() throws Exception {
		byte[] flags = new IssuingDistributionPoint().setOnlyContainsUserCerts(true).setOnlyContainsCACerts(true)
				.setIndirectCRL(true).getBytes();
		// decoded first without the flags, then with them set
		IssuingDistributionPoint reused = new IssuingDistributionPoint();
		// An encoding with none of the three flags is decoded first, then one with all three set.
		reused.decode(new IssuingDistributionPoint().getBytes());
		reused.decode(flags);
		// a new point with those flags still writes them
		assertArrayEquals(flags, new IssuingDistributionPoint().setOnlyContainsUserCerts(true)
				.setOnlyContainsCACerts(true).setIndirectCRL(true).getBytes());
	}
}
