package br.com.jalvalor.sdk.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.sdk.device.mozilla.DefaultCryptoDevicePassword;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.junit.Rule;
import org.junit.Test;

/**
 * The key devices up to the steps behind the string table. A device over a PKCS#12 file the test
 * writes with the JDK opens it and reads its key entry up to the certificate, where
 * X509CertificateImpl reads the key's algorithm name; a wrong password is refused before that. The
 * SDK's PKCS#12 device stops at its provider name, the PKCS#11 devices at the system property that
 * picks the library path (the soft token at its charset name), and the Mozilla device at the
 * profile folder.
 */
public class CryptoDeviceTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static byte[] pkcs12(char[] password) throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] der = PkiFixtures.certificate("CN=User", "CN=User", 9, keys.getPublic(), keys.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(30), null);
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("user", keys.getPrivate(), password, new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password);
		return out.toByteArray();
	}

	@Test
	public void pkcs12DeviceOpensTheKeyStoreAndRefusesAWrongPassword() throws Exception {
		byte[] file = pkcs12("secret".toCharArray());
		String noCertificate = null;
		try {
			GenericProviderCryptoDevice.getInstance("SUN", "PKCS12", "RSA", new ByteArrayInputStream(file),
					"secret".toCharArray());
			fail("the key entry's certificate is read up to the key algorithm name");
		} catch (CryptoDeviceException e) {
			noCertificate = e.getMessage();
		}
		try {
			GenericProviderCryptoDevice.getInstance("SUN", "PKCS12", "RSA", new ByteArrayInputStream(file),
					"wrong".toCharArray());
			fail("wrong password");
		} catch (CryptoDeviceException e) {
			assertFalse(e.getMessage().equals(noCertificate));
		}
	}

	@Test
	public void devicesStopAtHiddenNames() throws Exception {
		try {
			PKCS12CryptoDevice.getInstance("user.p12", "secret".toCharArray());
			fail("SDK PKCS#12 device");
		} catch (CryptoDeviceException e) {
			assertTrue(e.getCause() instanceof NoSuchProviderException);
		}
		try {
			HSMCryptoDevice.getInstance(0, "softtoken");
			fail("PKCS#11 device");
		} catch (CryptoDeviceException e) {
			// expected
		}
		try {
			new MozillaCryptoDevice(new DefaultCryptoDevicePassword("secret"));
			fail("Mozilla device");
		} catch (CryptoDeviceException e) {
			// expected
		}
	}
}
