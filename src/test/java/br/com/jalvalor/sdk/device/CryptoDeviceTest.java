package br.com.jalvalor.sdk.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;

/**
 * A key device over a PKCS#12 file the test writes with the JDK. With the right password the
 * device reads the key entry's certificate into X509CertificateImpl, which needs the key's
 * algorithm name from the string table, so that outcome is not asserted; a wrong password is
 * refused before, when the key store is loaded. (The SDK's own PKCS#12, PKCS#11 and Mozilla
 * devices stop at their first step, a name behind the string table, so none is tested here.)
 */
public class CryptoDeviceTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * The PKCS#12 holds one key entry, "user": a fresh RSA key and a self-signed certificate,
	 * serial 9, valid for 30 days. The key and the store share the same password.
	 */
	private static byte[] pkcs12(char[] password) throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] der = PkiFixtures.certificate("CN=User", "CN=User", 9, keys.getPublic(), keys.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(30), null);
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// A KeyStore must be loaded before entries are set, and load(null, null) makes it empty.
		ks.load(null, null);
		ks.setKeyEntry("user", keys.getPrivate(), password, new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password);
		return out.toByteArray();
	}

	@Test
	public void pkcs12DeviceRefusesAWrongPassword() throws Exception {
		byte[] file = pkcs12("secret".toCharArray());
		// hidden-string step inside: the key entry's certificate is read up to its key algorithm name
		String opened = null;
		try {
			GenericProviderCryptoDevice.getInstance("SUN", "PKCS12", "RSA", new ByteArrayInputStream(file),
					"secret".toCharArray());
		} catch (CryptoDeviceException e) {
			// This keeps the right password's outcome, or null if it opened. The wrong password
			// must fail somewhere else.
			opened = e.getMessage();
		}
		try {
			GenericProviderCryptoDevice.getInstance("SUN", "PKCS12", "RSA", new ByteArrayInputStream(file),
					"wrong".toCharArray());
			fail("wrong password");
		} catch (CryptoDeviceException e) {
			// refused at the key store, not where the right password got to
			assertFalse(e.getMessage().equals(opened));
		}
	}

	@Test
	public void keyEntryWithoutCertificatesIsSkipped() throws Exception {
		// a secret key is a key entry with no certificate chain
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("aes", new SecretKeySpec(new byte[16], "AES"), "secret".toCharArray(), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, "secret".toCharArray());
		try {
			GenericProviderCryptoDevice.getInstance("SUN", "PKCS12", "RSA", new ByteArrayInputStream(out.toByteArray()),
					"secret".toCharArray());
			fail("a store without a certificate gives no device");
		} catch (CryptoDeviceException e) {
			// refused as a store without user certificates
		}
	}
}
