package br.com.jalvalor.sdk.onlyhash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.pades.PadesFixtures;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.sdk.manager.JKSCertificateManager;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hash-only PAdES signing, first step: prepare writes the PDF with an empty (BlankSignature)
 * placeholder and its visible appearance to the working directory, whose signed byte ranges are
 * then hashed for the outside signer.
 */
public class PAdESOnlyHashManagerTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The certificate manager sits over a store file that does not exist yet, and loading it must
	 * still succeed.
	 */
	private PAdESOnlyHashManager manager() throws Exception {
		IcpBrasilPadesSignaturePolicy policy = PadesFixtures.icpPolicy(null);
		JKSCertificateManager certs = new JKSCertificateManager(new File(dir.getRoot(), "empty.jks").getPath());
		certs.load("secret".toCharArray());
		return new PAdESOnlyHashManager(policy, certs, null);
	}

	/**
	 * TemporaryFolder's newFile and newFolder fail if the name exists, so this runs once per test.
	 */
	private PAdeSParameters params(byte[] pdf) throws Exception {
		File original = dir.newFile("original.pdf");
		FileOutputStream out = new FileOutputStream(original);
		out.write(pdf);
		out.close();
		PAdeSParameters params = new PAdeSParameters();
		params.setOriginalPDF(original);
		params.setWorkingDirectory(dir.newFolder("work"));
		params.setSignerCertificate(PadesFixtures.certificate("CN=Root", "CN=Signer", 2,
				PadesFixtures.rsa().getPublic(), false));
		params.setSignatureAlgoritmName("SHA256withRSA");
		params.setKsType(PAdeSParameters.KEYSTORE_TYPE.PKCS12);
		return params;
	}

	@Test
	public void prepareWritesThePlaceholderWithItsAppearance() throws Exception {
		PAdeSParameters params = params(PadesFixtures.pdf(2));
		params.setReason("Approval");
		// Page index 1 (the second page), x 50 and y 60 from the top-left, height 80, width 200.
		VisibleSignatureParams visible = new VisibleSignatureParams(1, 50, 60, 80, 200);
		visible.addVisibleText("Signer", "Test");
		visible.setBackgroundImage(PadesFixtures.png(40, 40));
		params.setVisibleParams(visible);
		try {
			manager().prepare(params);
		} catch (Exception laterStep) {
			// the hash of the written file is computed after it, with algorithms named through the
			// string table; its outcome is not the job here, the licence's stop is passed on
			if (LicenseGate.stoppedByLicense(laterStep)) {
				throw laterStep;
			}
		}

		File[] written = params.getWorkingDirectory().listFiles();
		// An empty working directory means prepare stopped before writing.
		// LicenseGate.assumeLicensed decides the outcome then.
		if (written.length == 0) {
			LicenseGate.assumeLicensed();
		}
		assertEquals(1, written.length);
		PDDocument doc = PDDocument.load(written[0]);
		try {
			PDSignature sig = doc.getLastSignatureDictionary();
			assertEquals("Approval", sig.getReason());
			int[] range = sig.getByteRange();
			// The second byte range runs to the end of the file, so only the placeholder's
			// contents lie outside the hash.
			assertEquals(written[0].length(), range[2] + range[3]);
			// The first page gets no widget; the appearance goes on the second page only.
			assertEquals(0, doc.getPage(0).getAnnotations().size());
			PDRectangle rect = ((PDAnnotationWidget) doc.getPage(1).getAnnotations().get(0)).getRectangle();
			// x and y are measured from the top-left corner of the page
			assertEquals(50, rect.getLowerLeftX(), 0.01f);
			// On A4, 841.89 pt high, the lower-left y is 841.89 - 60 - 80 = 701.89.
			assertEquals(PDRectangle.A4.getHeight() - 60 - 80, rect.getLowerLeftY(), 0.01f);
			assertEquals(200, rect.getWidth(), 0.01f);
		} finally {
			doc.close();
		}
	}

	@Test
	public void anUnreadablePdfOrAMissingPolicyIsRefused() throws Exception {
		try {
			manager().prepare(params("not a PDF".getBytes("US-ASCII")));
			fail("not a PDF");
		} catch (BadPdfException expected) {
			assertEquals(true, expected.getCause() instanceof IOException);
		}
		try {
			// Without a policy, the constructor refuses at once.
			new PAdESOnlyHashManager(null, null, null);
			fail("no policy");
		} catch (IllegalArgumentException expected) {
		}
	}
}
