package br.com.jalvalor.pkcs.pkcs12;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

/**
 * Test data: an RSA key and self-signed certificate made by the JDK's keytool, and a .pfx of them
 * written by the JDK with the PKCS #12 algorithms of the SDK (PBE with SHA1 and 3DES for the key,
 * HMAC SHA1 PKCS #12 MAC, certificates not encrypted).
 */
final class JdkPfx {
	static final char[] PASSWORD = "secret".toCharArray();
	final PrivateKey key;
	final Certificate cert;
	final byte[] pfx;

	JdkPfx() throws Exception {
		System.setProperty("keystore.pkcs12.keyProtectionAlgorithm", "PBEWithSHA1AndDESede");
		System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
		System.setProperty("keystore.pkcs12.macAlgorithm", "HmacPBESHA1");
		File f = File.createTempFile("jdkpfx", ".p12");
		f.delete();
		try {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "me", "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=PFX Test",
					"-validity", "10", "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass",
					"secret", "-keypass", "secret").redirectErrorStream(true).start();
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
		legacy.load(null, null);
		legacy.setKeyEntry("me", key, PASSWORD, new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		legacy.store(out, PASSWORD);
		pfx = out.toByteArray();
	}
}
