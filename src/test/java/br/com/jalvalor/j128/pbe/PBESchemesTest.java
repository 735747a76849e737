/*
 * Registers the J128 provider once per class. Each test then encrypts or MACs fixed data through
 * one of J128's password-based aliases and compares the result with SunJCE, or with a key derived
 * by hand from platform primitives. The j128 helper builds the cipher by alias through
 * CryptoFactory and passes the password's bytes as the key. The platform helper always uses SALT
 * and 1000 iterations, so any comparison with it must use those same values.
 */
package br.com.jalvalor.j128.pbe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.test.LicenseGate;

import java.security.MessageDigest;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The password-based ciphers and MACs J128 registers for the aliases of the PBE scheme
 * factories, checked against the platform's implementations of the same standards.
 */
public class PBESchemesTest {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static final byte[] SALT = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final byte[] DATA = "the private key bytes".getBytes();

	@BeforeClass
	public static void register() {
		// Adding the provider only if absent keeps a single J128 registered when other classes in
		// the same JVM add it too.
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
	}

	private static byte[] j128(String alias, int mode, String password, PBEParameterSpec spec, byte[] in)
			throws Exception {
		Cipher c = CryptoFactory.getFactory().createCipher(alias, J128.NAME);
		// The password's default-charset bytes become the key, with the alias as the key
		// algorithm; for ASCII passwords these bytes match the chars SunJCE receives.
		c.init(mode, new SecretKeySpec(password.getBytes(), alias), spec);
		return c.doFinal(in);
	}

	private static byte[] platform(String alg, String password, byte[] in) throws Exception {
		SecretKeyFactory f = SecretKeyFactory.getInstance(alg, "SunJCE");
		Cipher c = Cipher.getInstance(alg, "SunJCE");
		c.init(Cipher.ENCRYPT_MODE, f.generateSecret(new PBEKeySpec(password.toCharArray())),
				new PBEParameterSpec(SALT, 1000));
		return c.doFinal(in);
	}

	@Test
	public void pkcs12TripleDesMatchesPlatformAndRoundTrips() throws Exception {
		PBEParameterSpec spec = new PBEParameterSpec(SALT, 1000);
		byte[] ct = j128("PBEWithSHA1AndDESede", Cipher.ENCRYPT_MODE, "secret", spec, DATA);
		// Byte-equal ciphertext shows that J128 derives the same key and IV and pads the same way
		// as SunJCE's PKCS#12 scheme.
		assertArrayEquals(platform("PBEWithSHA1AndDESede", "secret", DATA), ct);
		// A second alias for the same scheme must produce identical output.
		assertArrayEquals(ct, j128("PBH-LDJP29XlsuXUF8FekBilqloKIB", Cipher.ENCRYPT_MODE, "secret", spec, DATA));
		assertArrayEquals(DATA, j128("PBEWithSHA1AndDESede", Cipher.DECRYPT_MODE, "secret", spec, ct));
	}

	@Test
	public void pkcs12Rc2AndStreamRc4MatchPlatform() throws Exception {
		PBEParameterSpec spec = new PBEParameterSpec(SALT, 1000);
		assertArrayEquals(platform("PBEWithSHA1AndRC2_40", "secret", DATA),
				j128("PBE-PKCS12WithSHA1AndRC2-40", Cipher.ENCRYPT_MODE, "secret", spec, DATA));
		assertArrayEquals(platform("PBEWithSHA1AndRC4_128", "secret", DATA),
				j128("PBE-PKCS12WithSHA1AndRC4-128", Cipher.ENCRYPT_MODE, "secret", spec, DATA));
	}

	@Test
	public void pbes1MatchesPlatform() throws Exception {
		byte[] ct = j128("PBNA9AwzzXR3AmnGBE", Cipher.ENCRYPT_MODE, "secret", new PBEParameterSpec(SALT, 1000), DATA);
		assertArrayEquals(platform("PBEWithMD5AndDES", "secret", DATA), ct);
	}

	@Test
	public void wrongPasswordFailsToDecrypt() throws Exception {
		PBEParameterSpec spec = new PBEParameterSpec(SALT, 1000);
		byte[] ct = j128("PBEWithSHA1AndDESede", Cipher.ENCRYPT_MODE, "secret", spec, DATA);
		try {
			// "Secret" differs from "secret" only in case; the derived key is wrong, and the
			// decryption fails its padding check.
			j128("PBEWithSHA1AndDESede", Cipher.DECRYPT_MODE, "Secret", spec, ct);
			fail("decrypting with the wrong password must fail");
		} catch (BadPaddingException expected) {
		}
	}

	@Test
	public void pbes2DerivesThePbkdf2Key() throws Exception {
		String alias = "PBES2WithHMACwithSHA1AndDES";
		assertTrue(new PBES2SchemeFactory().getAliasSet().contains(alias));
		byte[] iv = "initvect".getBytes();
		// The parameters pair the PBKDF2 scheme behind this alias with the IV that DES-CBC will
		// use.
		PBKDF2Parameters params = new PBKDF2Parameters(PBKDF2SchemeFactory.getScheme(alias), new IvParameterSpec(iv));
		byte[] ct = j128(alias, Cipher.ENCRYPT_MODE, "secret", new J128PBEParameterSpec(SALT, 1000, params), DATA);

		// A 64-bit length gives the 8-byte DES key from PBKDF2-HMAC-SHA1 with the same salt and
		// 1000 iterations. Decrypting with that key, DES-CBC-PKCS5 and the same IV recovers DATA
		// only if J128 used exactly that key and mode.
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec("secret".toCharArray(), SALT, 1000, 64)).getEncoded();
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding", "SunJCE");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
		assertArrayEquals(DATA, des.doFinal(ct));
	}

	@Test
	public void pkcs12MacMatchesPlatform() throws Exception {
		Mac mine = CryptoFactory.getFactory().createMac("PBM-PKCS12WithSHA1AndHMACwithSHA1", J128.NAME);
		mine.init(new SecretKeySpec("secret".getBytes(), "PBE"), new PBEParameterSpec(SALT, 2048));
		Mac jdk = Mac.getInstance("HmacPBESHA1", "SunJCE");
		// SunJCE's HmacPBESHA1 derives its key from the password and the PBEParameterSpec; the
		// SecretKeyFactory here only wraps the password chars.
		jdk.init(SecretKeyFactory.getInstance("PBEWithSHA1AndDESede", "SunJCE")
				.generateSecret(new PBEKeySpec("secret".toCharArray())), new PBEParameterSpec(SALT, 2048));
		assertArrayEquals(jdk.doFinal(DATA), mine.doFinal(DATA));
	}

	@Test
	public void cmpMacKeyIsTheIteratedDigest() throws Exception {
		Mac mine = CryptoFactory.getFactory().createMac("PBM_CMPWithSHA1AndHMACwithSHA1", J128.NAME);
		mine.init(new SecretKeySpec("secret".getBytes(), "PBE"), new PBEParameterSpec(SALT, 3));

		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update("secret".getBytes());
		// digest(SALT) finishes the hash over password then salt, giving k1 = SHA1("secret" ||
		// SALT) and resetting the digest for the next call.
		byte[] k = sha1.digest(SALT);
		// Two more rounds give k3 = SHA1(SHA1(k1)), so 3 iterations mean three hashes in total.
		// The 20-byte result is the HMAC-SHA1 key.
		k = sha1.digest(sha1.digest(k));
		Mac jdk = Mac.getInstance("HmacSHA1");
		jdk.init(new SecretKeySpec(k, "HmacSHA1"));
		assertArrayEquals(jdk.doFinal(DATA), mine.doFinal(DATA));
	}

	@Test
	public void aliasesFollowTheSchemePrefixes() {
		assertTrue(new PBES1SchemeFactory().getAliasSet().contains("PBES1WithSHA1AndRC2-64"));
		assertTrue(new PBE_PKCS12SchemeFactory().getAliasSet().contains("PBE-PKCS12WithSHA1AndRC4-40"));
		assertTrue(new PBM_PKCS5SchemeFactory().getAliasSet().contains("PBM_PKCS5WithHMACwithSHA1AndHMACwithSHA1"));
		// A difference of 0 means the PBM_PKCS5 factory offers exactly as many aliases as PBKDF2
		// has PBMAC aliases.
		assertEquals(0, new PBM_PKCS5SchemeFactory().getAliasSet().size()
				- PBKDF2SchemeFactory.getAliases(PBKDF2EngineScheme.PBMAC).size());
	}
}
