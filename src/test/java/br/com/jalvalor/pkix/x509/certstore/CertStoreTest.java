/*
 * Builds certificate chains in a CertStore and validates them with RFC3280Validator, with
 * signature checks off. The cert helper gives every certificate the same public key and one-byte
 * key identifiers, so chains link through those identifiers and names. onlyChain asserts that a
 * store yields exactly one chain for a leaf and attaches a fresh validator to it. The tests cover
 * a valid chain, failures for a non-CA issuer, an expired leaf, a missing or trimmed trust anchor
 * and a path length limit, and the reordering and trimming of chains.
 */
package br.com.jalvalor.pkix.x509.certstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Building chains in a CertStore through the key identifiers and validating them with the
 * RFC3280Validator. The signature step is turned off: verifying a signature goes through a digest
 * whose name stands behind the string table.
 */
public class CertStoreTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Every certificate in a test shares this key; signatures are never verified, so the key only
	 * fills the field.
	 */
	private PublicKey key;

	@Before
	public void setUp() throws Exception {
		key = PkiFixtures.rsa().getPublic();
	}

	private X509CertificateImpl cert(String issuer, String subject, long serial, int keyId, int issuerKeyId,
			boolean ca, Date notAfter) throws Exception {
		// keyId becomes the certificate's own one-byte identifier and issuerKeyId that of its
		// issuer, so inter built with (2, 1) points at root built with (1, 0). Zero passes null,
		// as for the self-issued root, and the byte cast keeps only the low eight bits.
		return PkiFixtures.built(issuer, subject, serial, key, new byte[] { (byte) keyId },
				issuerKeyId == 0 ? null : new byte[] { (byte) issuerKeyId }, ca, PkiFixtures.days(-10), notAfter);
	}

	/**
	 * Fails the test unless exactly one chain is found, then sets a new validator that skips the
	 * signature step. Validation then rests on the other checks, such as dates, basic constraints
	 * and trust.
	 */
	private CertChain onlyChain(CertStore store, X509CertificateImpl leaf) {
		CertChainSet chains = store.getCertChains(leaf);
		assertEquals(1, chains.size());
		CertChain chain = chains.getChains()[0];
		RFC3280Validator validator = new RFC3280Validator();
		validator.setCheckSignature(false);
		chain.setValidator(validator);
		return chain;
	}

	@Test
	public void buildsAndValidatesChainToTrustedRoot() throws Exception {
		X509CertificateImpl root = cert("CN=Root", "CN=Root", 1, 1, 0, true, PkiFixtures.days(100));
		X509CertificateImpl inter = cert("CN=Root", "CN=Inter", 2, 2, 1, true, PkiFixtures.days(100));
		X509CertificateImpl leaf = cert("CN=Inter", "CN=Leaf", 3, 3, 2, false, PkiFixtures.days(100));
		CertStore store = new CertStore();
		// The second argument marks root as a trust anchor. add returns true for a new certificate
		// and false for one already held, as the repeated leaf shows.
		assertTrue(store.add(root, true));
		assertTrue(store.add(inter));
		assertTrue(store.add(leaf));
		assertFalse(store.add(leaf));

		CertChain chain = onlyChain(store, leaf);
		// Chains run from the leaf at index 0 to the anchor last, here root at index 2.
		assertEquals(3, chain.size());
		assertSame(leaf, chain.getCert(0));
		assertSame(root, chain.getCert(2));
		chain.validate();
		assertTrue(chain.isValid());
		// Root is looked up again by its own DN and serial 1, and exactly one child of it is
		// expected.
		assertEquals(1, store.getTopCerts().size());
		assertEquals(1, store.getChildCerts(store.getByIssuerAndSerial(root.getIssuerDN(), root.getSerialNumber())).size());
	}

	@Test
	public void rejectsExpiredBrokenAndUntrustedChains() throws Exception {
		X509CertificateImpl root = cert("CN=Root", "CN=Root", 1, 1, 0, true, PkiFixtures.days(100));
		// not a CA, yet it issued the leaf
		X509CertificateImpl inter = cert("CN=Root", "CN=Inter", 2, 2, 1, false, PkiFixtures.days(100));
		X509CertificateImpl leaf = cert("CN=Inter", "CN=Leaf", 3, 3, 2, false, PkiFixtures.days(100));
		X509CertificateImpl expired = cert("CN=Inter", "CN=Old", 4, 4, 2, false, PkiFixtures.days(-1));
		CertStore store = new CertStore();
		store.add(root, true);
		store.add(inter);
		store.add(leaf);
		store.add(expired);

		try {
			onlyChain(store, leaf).validate();
			fail("chain through a non-CA accepted");
		} catch (BasicConstraintsNotCaException e) {
			// The exception carries the offending certificate: inter, which has no CA flag yet
			// issued the leaf.
			assertSame(inter, e.getCert());
		}
		try {
			// This leaf's end date is a day in the past, so validation stops with
			// ExpiredException.
			onlyChain(store, expired).validate();
			fail("expired chain accepted");
		} catch (ExpiredException e) {
			// expected
		}

		// the same chain without a trusted root has no chain to a trust anchor at all
		CertStore untrusted = new CertStore();
		untrusted.add(root);
		untrusted.add(inter);
		untrusted.add(leaf);
		// Without the trust flag root is no anchor, so no chain is built at all rather than an
		// invalid one.
		assertEquals(0, untrusted.getCertChains(leaf).size());

		// a chain whose end is not trusted fails the validator's trust check
		CertChain partial = onlyChain(store, leaf).trimTo(root);
		// trimTo(root) drops root, leaving leaf and inter.
		assertEquals(2, partial.size());
		RFC3280Validator validator = new RFC3280Validator();
		validator.setCheckSignature(false);
		partial.setValidator(validator);
		try {
			partial.validate();
			fail("untrusted chain accepted");
		} catch (RootCertNotTrustedException e) {
			// The trust check names inter, now the last certificate, whose issuer is not in the
			// chain as a trusted root.
			assertSame(inter, e.getCert());
		}
	}

	@Test
	public void pathLengthIsCountedFromTheRootDown() throws Exception {
		X509CertificateImpl root = cert("CN=Root", "CN=Root", 1, 1, 0, true, PkiFixtures.days(100));
		X509CertificateImpl upper = cert("CN=Root", "CN=Upper", 2, 2, 1, true, PkiFixtures.days(100));
		X509CertificateImpl lower = cert("CN=Upper", "CN=Lower", 3, 3, 2, true, PkiFixtures.days(100));
		X509CertificateImpl leaf = cert("CN=Lower", "CN=Leaf", 4, 4, 3, false, PkiFixtures.days(100));
		CertStore store = new CertStore();
		store.add(root, true);
		store.add(upper);
		store.add(lower);
		store.add(leaf);

		// two intermediate CAs without a path length limit
		CertChain chain = onlyChain(store, leaf);
		// leaf, lower, upper and root make four certificates, with two intermediate CAs.
		assertEquals(4, chain.size());
		chain.validate();

		// the upper CA allows no intermediate CA below it
		((X509BasicConstraintsExtension) upper.getExtensions().getExtension(X509BasicConstraintsExtension.OID))
				.setPathLenConstraint(Integer.valueOf(0));
		try {
			// The extension is changed on the certificate already held by the store, and a new
			// chain is built. upper now allows no CA below it, yet lower is one, so
			// BasicConstraintsViolationException follows.
			onlyChain(store, leaf).validate();
			fail("path length exceeded, yet accepted");
		} catch (BasicConstraintsViolationException e) {
			// expected
		}
	}

	@Test
	public void chainSetsAndTrimmedChainsKeepTheirEntries() throws Exception {
		X509CertificateImpl root = cert("CN=Root", "CN=Root", 1, 1, 0, true, PkiFixtures.days(100));
		X509CertificateImpl inter = cert("CN=Root", "CN=Inter", 2, 2, 1, true, PkiFixtures.days(100));
		X509CertificateImpl leafA = cert("CN=Inter", "CN=LeafA", 3, 3, 2, false, PkiFixtures.days(100));
		X509CertificateImpl leafB = cert("CN=Inter", "CN=LeafB", 4, 4, 2, false, PkiFixtures.days(100));
		CertStore store = new CertStore();
		store.add(root, true);
		store.add(inter);
		store.add(leafA);
		store.add(leafB);

		// a comparator that ranks both chains alike drops neither
		CertChainSet chains = store.getCertChains(leafA);
		// leafB's chain is added to the set already holding leafA's, giving two chains.
		chains.add(store.getCertChains(leafB));
		assertEquals(2, chains.size());
		// compare returns 0 for every pair and equals matches only this same comparator. Ties must
		// not merge chains, so reorder keeps both.
		CertChainSet reordered = chains.reorder(new ChainComparator() {
			public int compare(CertChain chain1, CertChain chain2) {
				return 0;
			}

			public boolean equals(ChainComparator other) {
				return other == this;
			}
		});
		assertEquals(2, reordered.size());

		// trimming from the intermediate keeps it and the anchor; no match keeps the whole chain
		CertChain chain = onlyChain(store, leafA);
		// The filter matches inter by issuer and serial, so the trimmed chain starts there: inter,
		// then root.
		CertChain upper = chain.trimFrom(new IssuerSerialFilter(inter.getIssuerDN(), inter.getSerialNumber()));
		assertEquals(2, upper.size());
		assertSame(inter, upper.getCert(0));
		assertSame(root, upper.getCert(1));
		// Serial 99 matches no certificate, so trimFrom returns all three certificates.
		assertEquals(3, chain.trimFrom(new IssuerSerialFilter(inter.getIssuerDN(), BigInteger.valueOf(99))).size());
	}

	@Test
	public void chainTrimmedToItsEndEntityIsNotValid() throws Exception {
		X509CertificateImpl root = cert("CN=Root", "CN=Root", 1, 1, 0, true, PkiFixtures.days(100));
		X509CertificateImpl leaf = cert("CN=Root", "CN=Leaf", 2, 2, 1, false, PkiFixtures.days(100));
		CertStore store = new CertStore();
		store.add(root, true);
		store.add(leaf);

		// The chain starts at leaf, so trimming to leaf keeps nothing.
		CertChain empty = onlyChain(store, leaf).trimTo(leaf);
		assertEquals(0, empty.size());
		// An empty chain reports not valid, and validate throws ValidatorException instead of
		// passing it.
		assertFalse(empty.isValid());
		try {
			empty.validate();
			fail("empty chain accepted");
		} catch (ValidatorException e) {
			// expected
		}
	}
}
