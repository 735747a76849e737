/*
 * Compares the SDK's PKCS #8 password-based encryption with the JDK's for PBEWithMD5AndDES. The
 * JDK's SunJCE encrypts a fresh RSA private key and wraps it in its own EncryptedPrivateKeyInfo.
 * PKCS8EncryptedPrivateKeyInfo must produce parameters whose encoding matches SunJCE's. The SDK's
 * ASN.1 EncryptedPrivateKeyInfo then decodes the JDK bytes, and the J128 cipher must recover the
 * original key with those parameters. A second test expects PKCS8Exception for malformed input.
 */
package br.com.jalvalor.pkcs.pkcs8;

import static org.junit.Assert.assertArrayEquals;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs8.asn1.EncryptedPrivateKeyInfo;
import br.com.jalvalor.test.LicenseGate;

import java.security.AlgorithmParameters;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * PKCS #8 encrypted private keys: the SDK's parameters and structures against the JDK's.
 */
public class PKCS8Test {
	/**
	 * Applied once around the class, including register.
	 */
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * PBES1 with MD5 and DES requires exactly eight bytes of salt; both sides use this value with
	 * 1000 iterations.
	 */
	private static final byte[] SALT = { 9, 8, 7, 6, 5, 4, 3, 2 };

	@BeforeClass
	public static void register() {
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
	}

	@Test
	public void jdkEncryptedKeyDecryptsWithTheSdkParameters() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		PrivateKey key = kpg.generateKeyPair().getPrivate();
		// SunJCE is named explicitly, so the reference side never resolves to the J128 provider
		// that register installs.
		Cipher jdk = Cipher.getInstance("PBEWithMD5AndDES", "SunJCE");
		jdk.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES", "SunJCE")
				.generateSecret(new PBEKeySpec("pass".toCharArray())), new PBEParameterSpec(SALT, 1000));
		// Pairs the JDK's encoded parameters with the ciphertext into a DER
		// EncryptedPrivateKeyInfo, which the SDK's ASN.1 class decodes below.
		byte[] encoded = new javax.crypto.EncryptedPrivateKeyInfo(jdk.getParameters(),
				jdk.doFinal(key.getEncoded())).getEncoded();

		// The SDK object builds its parameters through the named PBE provider.
		String alias = "PBES1WithMD5AndDES";
		PKCS8EncryptedPrivateKeyInfo p8 = new PKCS8EncryptedPrivateKeyInfo();
		p8.setEncryptionAlgorithm(alias);
		p8.setPBEProviderName(J128.NAME);
		p8.setEncryptionAlgorithmParameterSpec(new PBEParameterSpec(SALT, 1000));
		AlgorithmParameters params = p8.getEncryptionAlgorithmParameters();
		// Equal encodings mean the salt and the iteration count of 1000 are encoded the same way
		// on both sides.
		assertArrayEquals(jdk.getParameters().getEncoded(), params.getEncoded());

		EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo();
		info.decode(encoded);
		Cipher c = CryptoFactory.getFactory().createCipher(alias, J128.NAME);
		// The password travels as raw bytes under the alias name, and the PBEParameterSpec comes
		// back out of the SDK-built parameters.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("pass".getBytes(), alias),
				params.getParameterSpec(PBEParameterSpec.class));
		// The decrypted bytes must equal the key's original PKCS #8 encoding byte for byte.
		assertArrayEquals(key.getEncoded(), c.doFinal(info.getEncryptedData().getByteArray()));
	}

	@Test(expected = PKCS8Exception.class)
	public void garbageIsNotAnEncryptedKey() throws Exception {
		// The constructor itself parses the bytes, so the exception comes from construction alone.
		new PKCS8EncryptedPrivateKeyInfo(new byte[] { 0x30, 0x03, 1, 2, 3 });
	}
}
