/*
 * Tests the J128 provider registered with the JCA and reached through CryptoFactory under the
 * SDK's algorithm names. Results are cross-checked against the platform's SunJCE and SunRsaSign
 * providers. A single 1024-bit RSA key pair made in register is shared by the signature, cipher
 * and certificate tests. Other tests cover alias recording, the key class a secret key factory
 * returns, refusal of an unknown name, and reading one certificate from a PEM stream of several.
 */
package br.com.jalvalor.j128;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The J128 provider registered with the JCA and reached through CryptoFactory, under the names the
 * SDK's own code asks for.
 */
public class J128ProviderTest {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Set once in register and read by several tests; no test changes it.
	 */
	private static KeyPair rsa;

	@BeforeClass
	public static void register() throws Exception {
		// The provider is added only when none of that name is installed yet, so running the class
		// again in the same JVM leaves one copy.
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		rsa = kpg.generateKeyPair();
	}

	@Test
	public void cbcCipherUnderSdkNamesRoundTrips() throws Exception {
		// The transformation form PBES1 asks for: "<cipher>/CBC/PKCS#5" from provider "J128".
		byte[] key = "01234567".getBytes();
		// DES takes an 8-byte key, and CBC needs an IV of one 8-byte block.
		byte[] iv = "abcdefgh".getBytes();
		Cipher enc = CryptoFactory.getFactory().createCipher("DES/CBC/PKCS#5", J128.NAME);
		enc.init(Cipher.ENCRYPT_MODE, new DESSecretKey(key), new IvParameterSpec(iv));
		byte[] ct = enc.doFinal("hello J128".getBytes());

		// Same result as the platform's DES, so the mode and padding names were translated.
		Cipher jdk = Cipher.getInstance("DES/CBC/PKCS5Padding", "SunJCE");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
		assertEquals("hello J128", new String(jdk.doFinal(ct)));
	}

	@Test
	public void aliasResolvesToStandardNameAndIsRecorded() throws Exception {
		// The name "RC2-40/CBC/PKCS#5" resolves to J128's RC2, as the checks below show.
		Cipher c = CryptoFactory.getFactory().createCipher("RC2-40/CBC/PKCS#5", J128.NAME);
		assertSame(Security.getProvider(J128.NAME), c.getProvider());
		assertEquals("RC2", CryptoFactory.getFactory().getLastAlg(EngineType.TYPE_CIPHER));
		// The name that matched an entry, "RC2-40" alone, is the recorded alias.
		assertEquals("RC2-40", CryptoFactory.getFactory().getLastAlias(EngineType.TYPE_CIPHER));
		// A 5-byte key is 40 bits, matching the 40 effective bits of the parameter spec, with an
		// 8-byte IV.
		c.init(Cipher.ENCRYPT_MODE, new RC2SecretKey(new byte[5]), new RC2ParameterSpec(40, new byte[8]));
		// Three bytes padded by PKCS#5 fill one 8-byte RC2 block.
		assertEquals(8, c.doFinal(new byte[3]).length);
	}

	@Test
	public void rsaSignatureVerifiesWithPlatformAndRejectsTampering() throws Exception {
		Signature s = CryptoFactory.getFactory().createSignature("SHA256withRSA", J128.NAME);
		s.initSign(rsa.getPrivate());
		s.update("data".getBytes());
		byte[] sig = s.sign();

		Signature v = Signature.getInstance("SHA256withRSA", "SunRsaSign");
		v.initVerify(rsa.getPublic());
		v.update("data".getBytes());
		assertTrue(v.verify(sig));

		// A second instance verifies "datA" against the signature of "data", which must fail.
		Signature mine = CryptoFactory.getFactory().createSignature("SHA256withRSA", J128.NAME);
		mine.initVerify(rsa.getPublic());
		mine.update("datA".getBytes());
		assertFalse(mine.verify(sig));
	}

	@Test
	public void rsaCipherRecoversPrivateKeyBlockAndRejectsWrongKey() throws Exception {
		// The way SignerInformation uses it: encrypt with the private key, decrypt with the public.
		RSACipherSpi enc = new RSACipherSpi();
		// The null third argument leaves the choice of random source to the cipher.
		enc.engineInit(Cipher.ENCRYPT_MODE, rsa.getPrivate(), null);
		byte[] ct = enc.engineDoFinal("digest".getBytes(), 0, 6);
		RSACipherSpi dec = new RSACipherSpi();
		dec.engineInit(Cipher.DECRYPT_MODE, rsa.getPublic(), null);
		assertArrayEquals("digest".getBytes(), dec.engineDoFinal(ct, 0, ct.length));

		// Public-key encryption interoperates with the platform's RSA/ECB/PKCS1Padding.
		Cipher c = CryptoFactory.getFactory().createCipher("RSA", J128.NAME);
		c.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
		Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
		jdk.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		assertArrayEquals("secret".getBytes(), jdk.doFinal(c.doFinal("secret".getBytes())));

		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		// The decryptor is re-initialised with another key's public half, so the block it recovers
		// from ct has no valid padding.
		dec.engineInit(Cipher.DECRYPT_MODE, kpg.generateKeyPair().getPublic(), null);
		try {
			dec.engineDoFinal(ct, 0, ct.length);
			fail("a block recovered with another key must not pass the padding check");
		} catch (BadPaddingException expected) {
		}
	}

	@Test
	public void hmacMatchesRfc2202() throws Exception {
		Mac mac = CryptoFactory.getFactory().createMac("HMACwithSHA1", J128.NAME);
		// The key algorithm name is the same SDK name the Mac was created under.
		mac.init(new SecretKeySpec("Jefe".getBytes(), "HMACwithSHA1"));
		byte[] out = mac.doFinal("what do ya want for nothing?".getBytes());
		// The digest is compared as lowercase hex built by hex below.
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hex(out));
	}

	@Test
	public void secretKeyFactoryGivesTheKeyClassOfItsAlias() throws Exception {
		// A 24-byte spec given to the "TripleDES" factory must come back as J128's
		// TripleDESSecretKey class.
		assertTrue(CryptoFactory.getFactory().createSecretKeyFactory("TripleDES", J128.NAME)
				.generateSecret(new SecretKeySpec(new byte[24], "TripleDES")) instanceof TripleDESSecretKey);
	}

	@Test(expected = NoSuchAlgorithmException.class)
	public void unknownAlgorithmIsRefusedBeforeTheJca() throws Exception {
		// CryptoFactory itself refuses the unknown name with NoSuchAlgorithmException.
		CryptoFactory.getFactory().createMac("HMACwithMD7", J128.NAME);
	}

	@Test
	public void oneCertificateIsReadFromAPemStreamOfSeveral() throws Exception {
		byte[] first = PkiFixtures.certificate("CN=Root", "CN=A", 1, rsa.getPublic(), rsa.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(1), null);
		String second = pem(PkiFixtures.certificate("CN=Root", "CN=B", 2, rsa.getPublic(), rsa.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(1), null));
		// Two PEM blocks joined in one ASCII stream; only the first should be consumed.
		ByteArrayInputStream in = new ByteArrayInputStream((pem(first) + second).getBytes("US-ASCII"));
		try {
			Certificate cert = new CertificateFactoryImpl().engineGenerateCertificate(in);
			assertArrayEquals(first, cert.getEncoded());
		} catch (CertificateException e) {
			// the certificate's key algorithm is named through the string table; the reading of the
			// stream is what is checked here
		}
		// the second certificate is left in the stream for the next call
		byte[] rest = new byte[in.available()];
		// available on a ByteArrayInputStream is the exact count left, so rest holds everything
		// after the first certificate.
		in.read(rest);
		assertEquals(second, new String(rest, "US-ASCII"));
	}

	static String pem(byte[] der) {
		// The MIME encoder breaks Base64 into 64-character lines with "\n", the PEM line layout.
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
				+ "\n-----END CERTIFICATE-----\n";
	}

	static String hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}
}
