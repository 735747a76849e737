package br.com.jalvalor.license;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The licence stays in force: a blob that does not verify is refused, and without a licence the
 * SDK check passes only a bounded grace count. (No LicenseGate here: the refusal is what is
 * tested.)
 */
public class LicenseTest {

	@Test
	public void brokenLicenceBlobIsRefused() throws Exception {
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
	public void checkSdkJavaKeepsItsGraceCount() {
		int passed = 0;
		try {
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
	}
}
