/*
 * Builds an NSS database with certutil, opens it through JSS and checks that the Mozilla
 * repository handler logs into the token only with the right password. The certutil helper runs as
 * a child process whose output goes to a log file in the temporary folder. CryptoManager must be
 * initialized on the new database before any handler is made. The handler's key signs through the
 * handler's provider, and the JDK verifies that signature.
 */
package br.com.jalvalor.sdk.device;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.jss.CryptoManager;

/**
 * The Mozilla certificate repository over NSS (Debian's JSS), on a database that NSS's certutil
 * makes in a temporary folder with a self-signed certificate and its key. The repository logs into
 * the token with the device password and gives the key, which signs. (Reading the certificate into
 * X509CertificateImpl needs the key's algorithm name, behind the string table: not tested.)
 */
public class MozillaRepositoryTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	private static final String PASSWORD = "pass123";

	private void certutil(String... args) throws Exception {
		// One extra slot puts "certutil" first and the arguments after it, so two arguments give a
		// three-element command.
		String[] command = new String[args.length + 1];
		command[0] = "certutil";
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir.getRoot(), "log"))
				.start();
		// The timed wait returns false while the process still runs, so this fails before
		// exitValue, which throws on a live process.
		assertTrue("certutil ends", p.waitFor(60, TimeUnit.SECONDS));
		assertTrue("certutil succeeds", p.exitValue() == 0);
	}

	@Test
	public void repositoryGivesAKeyThatSignsAndRefusesAWrongPassword() throws Exception {
		File db = dir.newFolder("db");
		File pw = new File(dir.getRoot(), "pw");
		File noise = new File(dir.getRoot(), "noise");
		FileOutputStream out = new FileOutputStream(pw);
		// certutil's -f option reads the database password from this file.
		out.write((PASSWORD + "\n").getBytes());
		out.close();
		out = new FileOutputStream(noise);
		// Random seed bytes for the key generation that -z points at below.
		out.write(new java.security.SecureRandom().generateSeed(64));
		out.close();
		certutil("-N", "-d", "sql:" + db, "-f", pw.getPath());
		certutil("-S", "-d", "sql:" + db, "-f", pw.getPath(), "-z", noise.getPath(), "-n", "user", "-s",
				"CN=User,O=Test,C=BR", "-x", "-t", "u,u,u", "-k", "rsa", "-g", "1024", "-Z", "SHA256");

		// The "sql:" prefix selects the same database format that certutil was given with -d.
		CryptoManager.initialize("sql:" + db);
		CryptoManager nss = CryptoManager.getInstance();

		CertificateReposMozillaHandler wrong = new CertificateReposMozillaHandler(nss,
				new JSSPasswordCallback("wrong".toCharArray()));
		try {
			wrong.loadMyCerts("wrong".toCharArray(), false);
			fail("wrong device password");
		} catch (CryptoDeviceException e) {
			// The cause must be the JSS login refusal, not a failure at a later step.
			assertTrue(e.getCause() instanceof org.mozilla.jss.util.IncorrectPasswordException);
		}

		CertificateReposMozillaHandler repository = new CertificateReposMozillaHandler(nss,
				new JSSPasswordCallback(PASSWORD.toCharArray()));
		repository.loadMyCerts(PASSWORD.toCharArray(), false);
		PrivateKey key = repository.getPrivateKey("user");
		Signature signer = Signature.getInstance("SHA256withRSA", repository.getProvider());
		signer.initSign(key);
		signer.update("content".getBytes());
		byte[] signature = signer.sign();
		// The public key is decoded again from its X.509 encoding, so the JDK verifier gets a JDK
		// key and not one from the NSS provider.
		PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(repository.getPublicKey("user").getEncoded()));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(pub);
		verifier.update("content".getBytes());
		assertTrue(verifier.verify(signature));
	}
}
