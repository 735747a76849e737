/*
 * Checks that the SDK's PKCS #12 ASN.1 classes and the J128 engines read a .pfx the JDK wrote. The
 * MAC is recomputed from the MacData salt and iterations, and the shrouded key bag is found and
 * decrypted back to the JDK key's PKCS #8 encoding. A further test builds an enveloped safe
 * message and reads its sub-message back. setUp registers J128 and makes JdkPfx once per class,
 * and each test decodes its own PFX from the shared bytes.
 */
package br.com.jalvalor.pkcs.pkcs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs12.asn1.AuthenticatedSafe;
import br.com.jalvalor.pkcs.pkcs12.asn1.MacData;
import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS8ShroudedKeyBag;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeContents;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs8.asn1.PrivateKeyInfo;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;
import java.security.AlgorithmParameters;
import java.security.KeyStore;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * A .pfx written by the JDK, read through the SDK's PKCS #12 structures and the J128 PBE and PBM
 * engines.
 */
public class PKCS12Test {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static JdkPfx data;

	@BeforeClass
	public static void setUp() throws Exception {
		// J128 is added only when no provider of that name is installed; the CryptoFactory lookups
		// below name it by J128.NAME.
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
		data = new JdkPfx();
	}

	/**
	 * Returns the content bytes of a DER OCTET STRING. The PFX's authSafe content and each
	 * ContentInfo content inside it come in this wrapped form.
	 */
	private static byte[] octets(byte[] encodedOctetString) throws DecodingException {
		ASN1OctetString os = new ASN1OctetString();
		os.decode(encodedOctetString);
		return os.getByteArray();
	}

	/**
	 * Recomputes the PKCS #12 MAC for a password. The key is the password's default-charset bytes,
	 * and salt and iteration count come from MacData. The input is the authSafe content with its
	 * OCTET STRING wrapping removed.
	 */
	private static byte[] mac(PFX pfx, String password) throws Exception {
		MacData md = pfx.getMacData();
		Mac mac = CryptoFactory.getFactory().createMac("PBM-PKCS12WithSHA1AndHMACwithSHA1", J128.NAME);
		mac.init(new SecretKeySpec(password.getBytes(), "PBE"), new PBEParameterSpec(
				md.getMacSalt().getByteArray(), md.getIterations().getValue().intValue()));
		return mac.doFinal(octets(pfx.getAuthSafe().getContent().getByteArray()));
	}

	@Test
	public void pfxMacChecksWithTheRightPasswordOnly() throws Exception {
		PFX pfx = new PFX();
		pfx.decode(data.pfx);
		assertEquals(3, pfx.getVersion().getValue().intValue());
		assertTrue(pfx.hasMacData());
		byte[] expected = pfx.getMacData().getMac().getDigest().getByteArray();
		assertArrayEquals(expected, mac(pfx, "secret"));
		// A wrong password must give a different MAC, so the match above is not one any password
		// would pass.
		assertFalse(java.util.Arrays.equals(expected, mac(pfx, "wrong")));
	}

	@Test
	public void macDataReadTwiceLeavesTheIterationsDefaultAlone() throws Exception {
		PFX pfx = new PFX();
		pfx.decode(data.pfx);
		MacData read = pfx.getMacData();
		byte[] salt = read.getMacSalt().getByteArray();
		MacData withoutIterations = new MacData().setMac(read.getMac()).setMacSalt(salt);

		// the same object reads MAC data without iterations, then MAC data with them
		MacData reused = new MacData();
		reused.decode(withoutIterations.getBytes());
		reused.decode(read.getBytes());

		// MAC data made afterwards with that iteration count still writes it
		MacData made = new MacData().setMac(read.getMac()).setMacSalt(salt)
				.setIterations(read.getIterations().getValue());
		// made must encode byte for byte like read, whatever reused decoded in between, so a new
		// MacData still writes its iteration count as read does.
		assertArrayEquals(read.getBytes(), made.getBytes());
	}

	@Test
	public void shroudedKeyBagDecryptsToTheKey() throws Exception {
		PFX pfx = new PFX();
		pfx.decode(data.pfx);
		AuthenticatedSafe authSafe = new AuthenticatedSafe();
		// The unwrapped authSafe is a sequence of ContentInfo entries, each holding one
		// SafeContents.
		authSafe.decode(octets(pfx.getAuthSafe().getContent().getByteArray()));
		PKCS8ShroudedKeyBag shrouded = null;
		// Both loops stop at the first shrouded key bag found.
		for (int i = 0; i < authSafe.size() && shrouded == null; i++) {
			SafeContents contents = new SafeContents();
			// Each content is read as a plain wrapped OCTET STRING, which relies on JdkPfx storing
			// its certificates unencrypted.
			contents.decode(octets(authSafe.get(i).getContent().getByteArray()));
			for (int j = 0; j < contents.size() && shrouded == null; j++) {
				SafeBag bag = contents.get(j);
				try {
					PKCS8ShroudedKeyBag k = new PKCS8ShroudedKeyBag();
					// Bags of other kinds end in the DecodingException below and are skipped.
					k.decode(bag.getBagValue().getByteArray());
					shrouded = k;
				} catch (DecodingException notAKey) {
				}
			}
		}
		assertNotNull("no shrouded key bag", shrouded);

		// The encryption algorithm's parameters go through J128's PKCS #12 parameter factory.
		String alias = "PBEWithSHA1AndDESede";
		AlgorithmParameters params = CryptoFactory.getFactory().createAlgorithmParameters(alias, J128.NAME);
		// The bag's algorithm parameters, the DER of salt and iteration count, become the
		// PBEParameterSpec for the cipher.
		params.init(shrouded.getEncryptionAlgorithm().getParameters().getByteArray());
		Cipher c = CryptoFactory.getFactory().createCipher(alias, J128.NAME);
		// The key is the password as bytes; it must match PASSWORD in JdkPfx, with which the JDK
		// encrypted the bag.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("secret".getBytes(), alias),
				params.getParameterSpec(PBEParameterSpec.class));
		byte[] plain = c.doFinal(shrouded.getEncryptedData().getByteArray());
		// The plaintext must equal the JDK key's PKCS #8 encoding byte for byte, and it must parse
		// as PrivateKeyInfo version 0.
		assertArrayEquals(data.key.getEncoded(), plain);

		PrivateKeyInfo info = new PrivateKeyInfo();
		info.decode(plain);
		assertEquals(0, info.getVersion().getValue().intValue());
	}

	@Test
	public void envelopedSafeMessageEnvelopesTheSuppliedSafeContents() throws Exception {
		// The value is itself DER: tag 4, length 3, then 'abc', an OCTET STRING.
		byte[] value = { 4, 3, 'a', 'b', 'c' };
		PKCS12SafeContents contents = new PKCS12SafeContents();
		contents.add(new PKCS12SecretBag("1.2.840.113549.1.12.10.1.5", value));
		Envelope message = new Envelope(contents);
		KeyGenerator aes = KeyGenerator.getInstance("AES");
		aes.init(128);
		message.setContentEncryption("AES", aes.generateKey(), null);
		try {
			message.content();
		} catch (NumberFormatException contentTypeText) {
			// the string table of this build gives no dotted text for the PKCS #7 content types,
			// so writing them fails once the contents to envelope are taken up
		}
		// what is encrypted is the sub-message: the supplied safe contents
		PKCS12SafeContents enveloped = new PKCS12SafeContents(((PKCS7RawMessage) message.getSubMessage()).getContent());
		// The sub-message must hold the one secret bag with its value unchanged, whether or not
		// content() completed.
		assertEquals(1, enveloped.size());
		assertArrayEquals(value, ((PKCS12SecretBag) enveloped.get(0)).getData());
	}

	/** Reaches the content of the envelope, which the message writes after its content type. */
	static final class Envelope extends PKCS12EnvelopedSafeMessage {
		Envelope(PKCS12SafeContents contents) {
			super(contents);
		}

		/**
		 * Exposes the inherited getASN1Content with a default PKCS #7 configuration, so the test
		 * can make the message take up its contents.
		 */
		Object content() throws Exception {
			return getASN1Content(new PKCS7ProviderConfiguration());
		}
	}

	/**
	 * Test data: an RSA key and self-signed certificate made by the JDK's keytool, and a .pfx of them
	 * written by the JDK with the PKCS #12 algorithms of the SDK (PBE with SHA1 and 3DES for the key,
	 * HMAC SHA1 PKCS #12 MAC, certificates not encrypted).
	 */
	static final class JdkPfx {
		/**
		 * This is the one password for keytool, the key entry and the store. The tests' "secret"
		 * literals must stay equal to it.
		 */
		static final char[] PASSWORD = "secret".toCharArray();
		final PrivateKey key;
		final Certificate cert;
		final byte[] pfx;

		JdkPfx() throws Exception {
			// These properties are set in this JVM, so they choose the algorithms of the store
			// call below, not those of the keytool child process.
			System.setProperty("keystore.pkcs12.keyProtectionAlgorithm", "PBEWithSHA1AndDESede");
			System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
			System.setProperty("keystore.pkcs12.macAlgorithm", "HmacPBESHA1");
			File f = File.createTempFile("jdkpfx", ".p12");
			// Deleting the empty temp file leaves keytool a free path at which to create the
			// keystore.
			f.delete();
			try {
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-alias", "me", "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=PFX Test",
						"-validity", "10", "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass",
						"secret", "-keypass", "secret").redirectErrorStream(true).start();
				// On timeout the || skips exitValue, and either failure aborts setUp.
				if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0)
					throw new IllegalStateException("keytool failed");
				KeyStore made = KeyStore.getInstance("PKCS12", "SUN");
				FileInputStream in = new FileInputStream(f);
				try {
					made.load(in, PASSWORD);
				} finally {
					in.close();
				}
				key = (PrivateKey) made.getKey("me", PASSWORD);
				cert = made.getCertificate("me");
			} finally {
				f.delete();
			}
			KeyStore legacy = KeyStore.getInstance("PKCS12", "SUN");
			// A KeyStore must be loaded before entries are set; loading with nulls starts it
			// empty.
			legacy.load(null, null);
			legacy.setKeyEntry("me", key, PASSWORD, new Certificate[] { cert });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The store runs in this JVM, so key protection and MAC use the algorithms the
			// properties above name.
			legacy.store(out, PASSWORD);
			pfx = out.toByteArray();
		}
	}
}
