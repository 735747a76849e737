package br.com.jalvalor.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The licence stays in force: a blob that does not verify is refused, and without a licence the
 * SDK check passes only a bounded grace count. (No LicenseGate here: the refusal is what is
 * tested.)
 */
public class LicenseTest {

	@Test
	public void brokenLicenceBlobIsRefused() throws Exception {
		// Plain text, an empty array and a base64 blob must all be refused with SecurityException.
		byte[][] blobs = { "not a licence".getBytes(), new byte[0], java.util.Base64.getEncoder()
				.encode(new byte[64]) };
		for (int i = 0; i < blobs.length; i++) {
			try {
				License.addLicense("someone", blobs[i]);
				fail("blob " + i + " must be refused");
			} catch (SecurityException expected) {
			}
		}
	}

	@Test
	public void checkSdkJavaKeepsItsGraceCount() throws Exception {
		int passed = 0;
		try {
			// Counts checks until the first refusal. The 10000 cap only bounds the loop.
			while (passed <= 10000) {
				License.checkSDKJava();
				passed++;
			}
			fail("more than 10000 checks passed without a licence");
		} catch (SecurityException expected) {
		}
		assertTrue(passed < 10000);
		try {
			License.checkSDKJava();
			fail("once the grace count is used up every check is refused");
		} catch (SecurityException expected) {
		}
		try {
			// A refused blob must leave the grace state as it was.
			License.addLicense("someone", "not a licence".getBytes());
			fail("a broken blob must be refused");
		} catch (SecurityException expected) {
		}
		try {
			License.checkSDKJava();
			fail("a refused licence must not lift the grace limit");
		} catch (SecurityException expected) {
		}
	}

	/**
	 * LicenseGenerator in its own JVM (it ends with System.exit). Its operation names are hidden
	 * strings, so a run stops at choosing the operation: an unknown one prints the usage and ends
	 * normally, before any password dialog or key store is touched.
	 */
	@Test
	public void licenseGeneratorPrintsUsageForUnknownOperation() throws Exception {
		// Run in a child JVM, because System.exit would end the test JVM. Headless mode keeps any
		// dialog from opening, and the class path is inherited.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				LicenseGenerator.class.getName(), "no-such-operation").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[4096];
		// The output is drained before waitFor so the child cannot block on a full pipe.
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		assertTrue("LicenseGenerator did not end", p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// The usage text is exactly one line.
		assertEquals(1, out.toString().trim().split("\n").length);
	}
}
