/*
 * Covers Gov.BR signing without any network call. createSignatureDictionary, given a PDF file, a
 * certificate and a time, must request Adobe PPKLite with the adbe.pkcs7.detached subfilter and
 * must carry the signing time. A file that is not a PDF and a server address that is not a URL
 * must both fail before any request. The temporary folder holds the input and output files.
 */
package br.com.jalvalor.ades.pades.govbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.pades.PadesFixtures;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureFilters;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Gov.BR signing: the signature dictionary sent to the remote signer (a detached PKCS#7 over the
 * digest of the byte ranges), and the failures raised before the service is called.
 */
public class GovBRBasedSignatureTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void dictionaryAsksForADetachedPkcs7() throws Exception {
		File pdf = dir.newFile("in.pdf");
		FileOutputStream out = new FileOutputStream(pdf);
		out.write(PadesFixtures.pdf(1));
		out.close();
		Calendar when = Calendar.getInstance();
		// The certificate is built locally from a fresh RSA key, with serial 7.
		SignatureDictionary dict = new GovBRBasedSignature().createSignatureDictionary(pdf,
				PadesFixtures.certificate("CN=Root", "CN=Account", 7, PadesFixtures.rsa().getPublic(), false), when);
		assertEquals(SignatureFilters.FILTER_ADOBE_PPKLITE, dict.getFilter());
		assertEquals(SignatureFilters.SUBFILTER_ADBE_PKCS7_DETACHED, dict.getSubFilter());
		// Times are compared in whole seconds; 5123 ms and 5000 ms both give 5, so sub-second loss
		// in the stored date does not fail the test.
		assertEquals(when.getTimeInMillis() / 1000, dict.getSignDate().getTimeInMillis() / 1000);
	}

	@Test
	public void anUnreadablePdfOrServerAddressFailsBeforeAnyCall() throws Exception {
		// newFile creates an empty file, so the input exists but is not a PDF, and sign must
		// refuse it with IllegalArgumentException.
		File notPdf = dir.newFile("in.pdf");
		try {
			new GovBRBasedSignature().sign(notPdf, dir.newFile("out.pdf"), null);
			fail("not a PDF");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A scheme-less environment address makes the constructor throw a RuntimeException
			// whose cause is the MalformedURLException, and the test checks that cause.
			new GovBRPSCSignature(new Environment("no scheme"), "token", 1000);
			fail("not a URL");
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof MalformedURLException);
		}
	}
}
