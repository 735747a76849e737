/*
 * Adds visible placeholder signatures, reloads the result with PDFBox and checks where the widget
 * annotation lands and what its appearance holds. sign builds the appearance from a
 * VisibleSignatureBuilder against the open document and its signature dictionary, then passes it
 * to the placeholder signer with a zero-based page. The designer test goes through
 * VisibleSignatureProperties instead. Rectangles are compared in points from the page's lower-left
 * corner, within 0.01.
 */
package br.com.jalvalor.ades.pades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.pades.pdf.ImagePosition;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureFilters;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.pdf.TextAlignment;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureBuilder;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureDesigner;
import br.com.jalvalor.ades.pades.pdf.VisibleSignaturePagePosition;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureProperties;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureRotation;
import br.com.jalvalor.test.LicenseGate;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.junit.Rule;
import org.junit.Test;

/**
 * Visible PAdES signatures: the appearance made by VisibleSignatureBuilder (text and image) or by
 * VisibleSignatureDesigner is placed on the chosen page of a placeholder signature.
 */
public class PadesVisibleSignatureTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * A4 in points is about 595.28 by 841.89; the expected positions are derived from these
	 * values.
	 */
	private static final float A4_W = PDRectangle.A4.getWidth();
	private static final float A4_H = PDRectangle.A4.getHeight();

	/** Adds a placeholder signature with the given appearance on the given (zero-based) page. */
	private static byte[] sign(byte[] pdf, VisibleSignatureBuilder builder, int page) throws Exception {
		PdfDocument doc = new PdfDocument(pdf);
		SignatureDictionary dict = new SignatureDictionary();
		dict.setFilter(SignatureFilters.FILTER_ADOBE_PPKLITE);
		dict.setSubFilter(SignatureFilters.SUBFILTER_ETSI_CADES_DETACHED);
		SignatureOpts opts = new SignatureOpts();
		// The appearance is built against the same doc and dict objects that are later passed to
		// the signer.
		opts.setVisualSignature(builder.build(doc, dict));
		// The options count pages from zero, while the builder's setPageNumber counts from one.
		opts.setPage(page);
		byte[] signed = PolicyBasedPadesSignature.dummySignatureForCertillion(doc, dict, opts);
		doc.close();
		return signed;
	}

	/**
	 * Returns the page's first widget annotation, or null when the page has none.
	 */
	private static PDAnnotationWidget widgetOn(PDDocument doc, int page) throws IOException {
		for (PDAnnotation a : doc.getPage(page).getAnnotations())
			if (a instanceof PDAnnotationWidget)
				return (PDAnnotationWidget) a;
		return null;
	}

	private static void assertRect(PDRectangle r, float llx, float lly, float w, float h) {
		assertEquals(llx, r.getLowerLeftX(), 0.01f);
		assertEquals(lly, r.getLowerLeftY(), 0.01f);
		assertEquals(w, r.getWidth(), 0.01f);
		assertEquals(h, r.getHeight(), 0.01f);
	}

	@Test
	public void builderPutsTextAndImageOnTheChosenPage() throws Exception {
		VisibleSignatureBuilder builder = VisibleSignatureBuilder.newBuilder().setPageNumber(2)
				.setPositionOnPage(VisibleSignaturePagePosition.BOTTOM_RIGHT).setDistanceX(20).setDistanceY(30)
				.setWidth(200).setHeight(80).setImage(PadesFixtures.png(40, 40)).setImagePosition(ImagePosition.LEFT)
				.setText("Signed by Signer").setTextAlignment(TextAlignment.CENTER);
		// Builder page 2 and option page 1 name the same, second page.
		byte[] signed = sign(PadesFixtures.pdf(2), builder, 1);

		PDDocument doc = PDDocument.load(signed);
		try {
			assertEquals(1, doc.getSignatureDictionaries().size());
			int[] range = doc.getLastSignatureDictionary().getByteRange();
			// The signature's byte range must run to the end of the saved file.
			assertEquals(signed.length, range[2] + range[3]);
			assertEquals(null, widgetOn(doc, 0));
			// The box is anchored at the right edge, so its left edge is 595.28 - 20 - 200 =
			// 375.28.
			PDAnnotationWidget widget = widgetOn(doc, 1);
			// 20 from the right edge and 30 from the bottom edge of the page
			assertRect(widget.getRectangle(), A4_W - 220, 30, 200, 80);
			PDAppearanceStream ap = widget.getAppearance().getNormalAppearance().getAppearanceStream();
			PDResources res = ap.getResources();
			// The appearance must name at least one XObject resource for the requested image.
			assertTrue(res.getXObjectNames().iterator().hasNext());
			InputStream in = ap.getCOSObject().createInputStream();
			// ISO-8859-1 maps each byte to one char, so content operators can be searched as text.
			// The text must appear as a literal string shown with Tj.
			String content = new String(IOUtils.toByteArray(in), "ISO-8859-1");
			in.close();
			assertTrue(content, content.contains("(Signed by Signer) Tj"));
		} finally {
			doc.close();
		}
	}

	@Test
	public void quarterTurnSwapsTheSidesAndMiddleCentres() throws Exception {
		// Large distances are used with MIDDLE, and the expected box is centred regardless of
		// them.
		VisibleSignatureBuilder builder = VisibleSignatureBuilder.newBuilder()
				.setPositionOnPage(VisibleSignaturePagePosition.MIDDLE).setDistanceX(500).setDistanceY(500)
				.setWidth(200).setHeight(80).setVisibleSignatureRotation(VisibleSignatureRotation.ROTATION_90)
				.setText("Rotated");
		PDDocument doc = PDDocument.load(sign(PadesFixtures.pdf(1), builder, 0));
		try {
			// ROTATION_90 swaps the box to 80 by 200. Centred on A4 this gives a lower-left corner
			// of (595.28 - 80) / 2 ≈ 257.64 and (841.89 - 200) / 2 ≈ 320.95.
			assertRect(widgetOn(doc, 0).getRectangle(), (A4_W - 80) / 2, (A4_H - 200) / 2, 80, 200);
		} finally {
			doc.close();
		}
	}

	@Test
	public void designerPlacesTheImageAtItsAxes() throws Exception {
		PdfDocument pdf = new PdfDocument(PadesFixtures.pdf(1));
		// The image is 40 by 30, and with zoom 0 the expected widget keeps exactly that size.
		VisibleSignatureDesigner designer = new VisibleSignatureDesigner(pdf, PadesFixtures.png(40, 30), 0)
				.xAxis(100).yAxis(150).zoom(0);
		// page(1) here and setPage(0) below both refer to the single page of this PDF.
		VisibleSignatureProperties props = new VisibleSignatureProperties().signerName("Signer")
				.visualSignEnabled(true).setVisibleSignatureDesigner(designer).page(1);
		props.buildSignature();
		SignatureOpts opts = new SignatureOpts();
		opts.setVisualSignature(props);
		opts.setPage(0);
		byte[] signed = PolicyBasedPadesSignature.dummySignatureForCertillion(pdf, new SignatureDictionary(), opts);
		pdf.close();

		// The image is 30 high and sits 150 from the top, so its lower edge is 841.89 - 150 - 30 =
		// 661.89.
		PDDocument doc = PDDocument.load(signed);
		try {
			// the designer measures y from the top of the page
			assertRect(widgetOn(doc, 0).getRectangle(), 100, A4_H - 150 - 30, 40, 30);
		} finally {
			doc.close();
		}
	}

	@Test
	public void aPageOutsideTheDocumentOrAnUnknownFieldIsRefused() throws Exception {
		PdfDocument doc = new PdfDocument(PadesFixtures.pdf(2));
		try {
			// The builder counts from one, so page 3 of a two-page document is out of range.
			VisibleSignatureBuilder.newBuilder().setPageNumber(3).setWidth(100).setHeight(50).setText("x")
					.build(doc, new SignatureDictionary());
			fail("page 3 of 2");
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			// Naming a signature field the document lacks ends in IOException.
			VisibleSignatureBuilder.newBuilder().setSignatureFieldName("Missing").build(doc, new SignatureDictionary());
			fail("no such field");
		} catch (IOException expected) {
		}
		try {
			// A null document is refused with IllegalArgumentException before anything is built.
			VisibleSignatureBuilder.newBuilder().build(null, new SignatureDictionary());
			fail("no document");
		} catch (IllegalArgumentException expected) {
		}
		doc.close();
	}
}
