/*
 * Tests the policy-driven PAdES flow end to end with a local RSA key. A policy fixture configures
 * the signer and a placeholder PDF is produced. Its signed byte ranges are then signed with
 * SHA256withRSA, and the raw value is written into the placeholder. rsaSign and rsaVerify play the
 * external signer and checker, and lastSignature reparses any PDF to reach its final signature
 * dictionary. The other tests read that dictionary from a file, fill the placeholder through a
 * stream, refuse an oversized value and reject a malformed policy or policy address.
 */
package br.com.jalvalor.ades.pades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.signers.CertillionSigner;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.Signature;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Invisible PAdES signing driven by a signature policy: the policy is read from DER, the signer
 * takes its commitment, the signature dictionary gets a placeholder, and a signature computed
 * outside over the signed byte ranges is written into it.
 */
public class PolicyBasedPadesSignatureTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Each test gets a fresh directory that is removed afterwards; only the file-reading test
	 * writes into it.
	 */
	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * SHA-256 with PKCS#1 v1.5 RSA gives a raw signature value as long as the key modulus, with no
	 * CMS wrapping.
	 */
	private static byte[] rsaSign(KeyPair keys, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(keys.getPrivate());
		s.update(data);
		return s.sign();
	}

	/**
	 * A mismatch returns false rather than throwing, so the tampering check can assert on it.
	 */
	private static boolean rsaVerify(KeyPair keys, byte[] data, byte[] sig) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(keys.getPublic());
		s.update(data);
		return s.verify(sig);
	}

	/**
	 * The document is closed before its dictionary is used, so the dictionary is rebound to the
	 * raw bytes with setPdfFile; the Contents and signed-content reads in these tests go through
	 * that binding.
	 */
	private static SignatureDictionary lastSignature(byte[] pdf) throws IOException {
		PdfDocument doc = new PdfDocument(pdf);
		SignatureDictionary sig = doc.getLastSignatureDictionary();
		doc.close();
		sig.setPdfFile(pdf);
		return sig;
	}

	@Test
	public void policySignsThroughAPlaceholder() throws Exception {
		// The assertions pin the fixture down before signing: the expected OID, no DSS, no
		// document time stamp and no mandatory dictionary entries.
		IcpBrasilPadesSignaturePolicy policy = PadesFixtures.icpPolicy(null);
		assertEquals(new ASN1ObjectIdentifier(PadesFixtures.POLICY_OID), policy.getSignPolicyIdentifier());
		assertFalse(policy.hasDSS());
		assertFalse(policy.hasDocTimeStamp());
		assertTrue(policy.getMandatorySignatureEntries().isEmpty());

		// Every service argument is null, and only the policy is used on the placeholder path
		// tested here.
		PolicyBasedPadesSignature signer = new PolicyBasedPadesSignature(policy, (CertificateManager) null, null, null,
				null, null, null);
		// the common rules are complete, so no commitment is needed
		signer.setCommitment((ASN1ObjectIdentifier) null);
		assertSame(policy, signer.getSignPolicy());

		KeyPair keys = PadesFixtures.rsa();
		X509CertificateImpl cert = PadesFixtures.certificate("CN=Root", "CN=Signer", 2, keys.getPublic(), false);
		Calendar when = Calendar.getInstance();
		// The dictionary is built from the policy, signing time and certificate, then written into
		// an incremental update whose Contents is only a placeholder.
		SignatureDictionary dict = SigningProcessPhase1.createPolicyBasedSignatureDictionary(policy, when, cert);
		byte[] original = PadesFixtures.pdf(1);
		byte[] placeholder = PolicyBasedPadesSignature.dummySignatureForCertillion(new PdfDocument(original), dict,
				new SignatureOpts());

		// The signed content is every byte outside the Contents hole, so it can be hashed before
		// the real value exists.
		byte[] value = rsaSign(keys, lastSignature(placeholder).getSignedContent());
		byte[] signed = signer.signWithCertillion(placeholder, null, value);

		// an incremental update: the original bytes are kept as they were
		assertArrayEquals(original, Arrays.copyOf(signed, original.length));
		// Equal length shows the value replaced placeholder bytes in place, so the byte ranges
		// computed earlier still hold.
		assertEquals(placeholder.length, signed.length);
		SignatureDictionary sig = lastSignature(signed);
		int[] range = sig.getByteRange();
		// ByteRange is [start1, len1, start2, len2]; starting at 0 and ending at end of file means
		// everything except the Contents hole is covered.
		assertEquals(0, range[0]);
		assertEquals(signed.length, range[2] + range[3]);
		// Contents is padded past the value, so only its first value.length bytes are compared.
		assertArrayEquals(value, Arrays.copyOf(sig.getContens(), value.length));
		assertTrue(rsaVerify(keys, sig.getSignedContent(), value));

		// a PDF changed after signing no longer matches its signature
		byte[] changed = signed.clone();
		// range[1] / 2 falls inside the first signed range; with range[1] = 1000, the low bit of
		// byte 500 flips, which changes the signed content.
		changed[range[1] / 2] ^= 1;
		assertFalse(rsaVerify(keys, lastSignature(changed).getSignedContent(), value));
	}

	@Test
	public void aSignatureReadFromAFileGivesContentsAndSignedBytesInTurn() throws Exception {
		byte[] placeholder = PolicyBasedPadesSignature.dummySignatureForCertillion(new PdfDocument(PadesFixtures.pdf(1)),
				new SignatureDictionary(), new SignatureOpts());
		File file = dir.newFile("placeholder.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write(placeholder);
		out.close();

		SignatureDictionary fromBytes = lastSignature(placeholder);
		// Both dictionaries come from the same bytes, but the second is rebound to the written
		// file, so the assertions compare byte-backed and file-backed reads.
		SignatureDictionary fromFile = lastSignature(placeholder);
		fromFile.setPdfFile(file);
		assertArrayEquals(fromBytes.getContens(), fromFile.getContens());
		assertArrayEquals(fromBytes.getSignedContent(), fromFile.getSignedContent());
	}

	@Test
	public void certillionSignerFillsThePlaceholderReadFromAStream() throws Exception {
		byte[] placeholder = PolicyBasedPadesSignature.dummySignatureForCertillion(new PdfDocument(PadesFixtures.pdf(1)),
				new SignatureDictionary(), new SignatureOpts());
		// A short DER SEQUENCE is enough, since the signer only copies the value into the hole.
		byte[] value = new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CertillionSigner(value).sign(new ByteArrayInputStream(placeholder), out);
		byte[] signed = out.toByteArray();

		assertEquals(placeholder.length, signed.length);
		assertArrayEquals(value, Arrays.copyOf(lastSignature(signed).getContens(), value.length));
		// The signed bytes match before and after filling, because only the hole changed.
		assertArrayEquals(lastSignature(placeholder).getSignedContent(), lastSignature(signed).getSignedContent());
	}

	@Test
	public void aSignatureLargerThanThePlaceholderIsRefused() throws Exception {
		IcpBrasilPadesSignaturePolicy policy = PadesFixtures.icpPolicy(null);
		PolicyBasedPadesSignature signer = new PolicyBasedPadesSignature(policy, (CertificateManager) null, null, null,
				null, null, null);
		byte[] placeholder = PolicyBasedPadesSignature.dummySignatureForCertillion(new PdfDocument(PadesFixtures.pdf(1)),
				new SignatureDictionary(), new SignatureOpts());
		// room is the width of the hole between the ranges, brackets included, and each value byte
		// takes two hex digits; with room 100, 50 bytes need 100 digits and leave none for the
		// brackets, while 49 bytes need 98 and fit.
		int room = lastSignature(placeholder).getByteRange()[2] - lastSignature(placeholder).getByteRange()[1];
		try {
			signer.signWithCertillion(placeholder, null, new byte[room / 2]);
			fail("no room left for the brackets");
		} catch (IOException expected) {
		}
		// one byte less fits
		signer.signWithCertillion(placeholder, null, new byte[room / 2 - 1]);
	}

	@Test
	public void aBrokenPolicyOrPolicyAddressIsRefused() throws Exception {
		try {
			// The bytes are valid DER but not a policy structure, so the constructor throws
			// ETSISignaturePolicyException.
			new IcpBrasilPadesSignaturePolicy(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 });
			fail("not a signature policy");
		} catch (ETSISignaturePolicyException expected) {
		}
		IcpBrasilPadesSignaturePolicy policy = PadesFixtures.icpPolicy(null);
		try {
			// The policy address is parsed as a URL, and one with no scheme is refused; a null
			// policy is refused with the same exception type.
			new SigningProcessPhase1(policy, "no scheme");
			fail("not a URL");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new SigningProcessPhase1(null, null);
			fail("no policy");
		} catch (IllegalArgumentException expected) {
		}
	}
}
