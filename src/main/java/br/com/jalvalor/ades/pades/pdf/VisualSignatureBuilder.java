/*
 * Builds the visible appearance of a signature as a standalone one-page PDF, returned as an input
 * stream, for placement on a page of an existing document. Fluent setters hold the page index, box
 * position and size, font size, an optional background image and labelled text lines. build then
 * reads that page's media box and rotation from the target document. computeRectangle maps the
 * requested box onto the page's crop box according to rotation, and build draws the image and text
 * into an appearance stream whose matrix and initial scale compensate for the same rotation. build
 * does not change the builder's fields, so it can be called again with the same settings.
 */
package br.com.jalvalor.ades.pades.pdf;

import strings.StringTable;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.util.Matrix;

public class VisualSignatureBuilder {

	private int pageNum;
	/**
	 * Labelled lines in the order added. It stays null until the first addVisibleText call, and
	 * build skips the text block when it is null or empty.
	 */
	private List visibleTexts;
	/**
	 * When true, the text block starts at the top of the box and grows downward. When false, it is
	 * anchored so that its last line sits one leading above the bottom.
	 */
	private boolean topDown = true;
	private float fontSize = 7;
	/**
	 * Box position and size in page units. For an unrotated page, y is measured down from the top
	 * of the crop box (see computeRectangle). If width and height are left at zero, the rectangle
	 * is empty.
	 */
	private float x;
	private float y;
	private float width;
	private float height;
	private byte[] backgroundImage;
	
	public static VisualSignatureBuilder newBuilder() {
		return new VisualSignatureBuilder();
	}
	
	public VisualSignatureBuilder() {
	}
	
	/**
	 * Zero-based index, as passed to PDFBox getPage on the target document.
	 */
	public VisualSignatureBuilder setPageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
	
	/**
	 * The label is trimmed before it is stored, and a null or blank label throws
	 * IllegalArgumentException. The text may be null or empty, in which case only the label is
	 * shown.
	 */
	public VisualSignatureBuilder addVisibleText(String label, String text) {
		if (label != null && ! (label = label.trim()).isEmpty()) {
			if (visibleTexts == null) {
				visibleTexts = new ArrayList();
			}
			visibleTexts.add(new VisibleSignatureText(label, text));
			return this;
		}
		throw new IllegalArgumentException(StringTable.getString(1852));
	}
	
	public VisualSignatureBuilder setTopDown(boolean topDown) {
		this.topDown = topDown;
		return this;
	}
	
	public VisualSignatureBuilder setFontSize(float fontSize) {
		this.fontSize = fontSize;
		return this;
	}
	
	public VisualSignatureBuilder setXPosition(float x) {
		this.x = x;
		return this;
	}
	
	public VisualSignatureBuilder setYPosition(float y) {
		this.y = y;
		return this;
	}
	
	public VisualSignatureBuilder setWidth(float width) {
		this.width = width;
		return this;
	}
	
	public VisualSignatureBuilder setHeight(float height) {
		this.height = height;
		return this;
	}
	
	/**
	 * Raw image bytes, decoded by PDImageXObject.createFromByteArray only when build runs.
	 */
	public VisualSignatureBuilder setBackgroundImage(byte[] image) {
		this.backgroundImage = image;
		return this;
	}
	
	/**
	 * Creates a fresh document instead of modifying the target; only the target page's media box,
	 * crop box and rotation are read. The document is saved into memory and copied into the
	 * returned stream before the finally block closes it.
	 */
	public InputStream build(PdfDocument pdf) throws IOException {
		PDDocument document = null;
		try {
			document = new PDDocument();
			document.addPage(new PDPage(pdf.getDocument().getPage(pageNum).getMediaBox()));
			
			PDAcroForm acroForm = new PDAcroForm(document);
			document.getDocumentCatalog().setAcroForm(acroForm);

			PDSignatureField pdSignatureField = new PDSignatureField(acroForm);
			PDAnnotationWidget widget = pdSignatureField.getWidgets().get(0);
			List<PDField> acroFormFields = acroForm.getFields();
			// The signatures-exist and append-only flags are set on the form, and its dictionary
			// is marked direct so it is written inline rather than as an indirect object.
			acroForm.setSignaturesExist(true);
			acroForm.setAppendOnly(true);
			acroForm.getCOSObject().setDirect(true);
			acroFormFields.add(pdSignatureField);

			PDRectangle rect = computeRectangle(pdf.getDocument(), x, y, width, height, pageNum);

			//Set the rectangle containing the signature
			widget.setRectangle(rect);

			//Create signature field appearance
			PDStream stream = new PDStream(document);
			PDFormXObject form = new PDFormXObject(stream);
			PDResources res = new PDResources();
			form.setResources(res);
			form.setFormType(1);
			// The bounding box has the widget's size but is anchored at the origin, so appearance
			// coordinates run from zero to the box width and height.
			PDRectangle bbox = new PDRectangle(rect.getWidth(), rect.getHeight());
			
			float height = bbox.getHeight();
			Matrix initialScale = null;
			
			// For 90 and 270, the form is turned a quarter turn and the content is pre-scaled by
			// width/height and height/width, so drawing in unrotated orientation fills the swapped
			// box. Height then takes the box width, because text placement runs along the rotated
			// vertical. Example: a 100 by 40 box gives scales of 2.5 and 0.4 and a text height of
			// 100. Rotation 0 and any other value leave the matrix unset.
			switch (pdf.getDocument().getPage(pageNum).getRotation()) {
			case 90:
				form.setMatrix(AffineTransform.getQuadrantRotateInstance(1));
				initialScale = Matrix.getScaleInstance(bbox.getWidth() / bbox.getHeight(), bbox.getHeight() / bbox.getWidth());
				height = bbox.getWidth();
				break;
			case 270:
				form.setMatrix(AffineTransform.getQuadrantRotateInstance(3));
				initialScale = Matrix.getScaleInstance(bbox.getWidth() / bbox.getHeight(), bbox.getHeight() / bbox.getWidth());
				height = bbox.getWidth();
				break;
			case 180:
				form.setMatrix(AffineTransform.getQuadrantRotateInstance(2));
				break;
			}
			
			form.setBBox(bbox);
			PDType1Font font = PDType1Font.HELVETICA_BOLD;

			PDAppearanceDictionary acroFormAppearanceDictionary = new PDAppearanceDictionary();
			acroFormAppearanceDictionary.getCOSObject().setDirect(true);
			PDAppearanceStream acroFormAppearanceStream = new PDAppearanceStream(form.getCOSObject());
			acroFormAppearanceDictionary.setNormalAppearance(acroFormAppearanceStream);

			widget.setAppearance(acroFormAppearanceDictionary);

			PDPageContentStream cs = null;
			try {
				// The content stream writes into the appearance stream and is closed in the
				// finally block before the document is saved, so its operators end up in the form.
				cs = new PDPageContentStream(document, acroFormAppearanceStream);
				
				if (initialScale != null) {
					cs.transform(initialScale);
				}
				
				// show background image
				if (backgroundImage != null) {
										
					// Saving the graphics state
					cs.saveGraphicsState(); 
					
					// The image is drawn from the box origin at a quarter of its natural size. The
					// save/restore pair keeps this scale from affecting the text drawn afterwards.
					final float scalar = 0.25f;
					Matrix ctm = Matrix.getScaleInstance(scalar, scalar);
					
					// Scaling the image
					cs.transform(ctm);
					
					// Drawing the image in the PDF document
					cs.drawImage(PDImageXObject.createFromByteArray(document, backgroundImage, null), 0, 0);
	
					// Restoring the graphics state
					cs.restoreGraphicsState(); 
				}
				
				if (visibleTexts != null && visibleTexts.size() > 0) {
			
					// Example: fontSize 7 gives a leading of 10.5. Top-down in a box 60 high, the
					// first baseline is at 49.5, and x is 7, one font size in from the left edge.
					float leading = fontSize * 1.5f;

					cs.beginText();
					cs.setFont(font, fontSize);
					cs.setNonStrokingColor( Color.black);
					final int numLines = visibleTexts.size();
					// Top-down starts one leading below the top edge; otherwise the first baseline
					// sits numLines * leading above the bottom, with each line one leading lower.
					if (topDown) {
						cs.newLineAtOffset( fontSize, height - leading);
					} else {
						cs.newLineAtOffset( fontSize, numLines * leading);
					}
					cs.setLeading(leading);
					
					boolean first = true;

					// Each line after the first moves down by the leading set above; the first
					// line is shown at the start position.
					for (Iterator it = visibleTexts.iterator(); it.hasNext();) {
						VisibleSignatureText attribute = (VisibleSignatureText)it.next();
						if (!first) {
							cs.newLine();
						} else {
							first = false;
						}
						// A non-empty text is joined to the label with a separator string from
						// StringTable; a null or empty text shows the label alone.
						cs.showText(attribute.getLabel() + (attribute.getText() == null || attribute.getText().isEmpty() ? "" : StringTable.getString(-30587) + attribute.getText()));
					}

					cs.endText();
				}
			} finally {
				if (cs != null) {
					cs.close();
				}
			}

			ByteArrayOutputStream pdfStream = new ByteArrayOutputStream();
			document.save(pdfStream);

			return new ByteArrayInputStream(pdfStream.toByteArray());
		} finally {
			if (document != null) {
				document.close();
			}
		}
	}

	/**
	 * Computes the widget rectangle on the given page, taking the page rotation into account.
	 */
	private PDRectangle computeRectangle(PDDocument doc, float xPos, float yPos, float width, float height, int pageNum) {

		// Each rotation case maps the caller's box onto unrotated page space. 90 swaps the axes
		// without mirroring, 180 mirrors x from the right edge, 270 mirrors both axes, and 0 or
		// any other value mirrors y from the top. Example at rotation 0 with a crop height of 842,
		// yPos 100 and height 50: lower-left y is 692 and upper-right y is 742.
		PDPage page = doc.getPage(pageNum);
		PDRectangle pageRec = page.getCropBox();
		PDRectangle rect = new PDRectangle();

		switch (page.getRotation()) {
		case 90:
			rect.setLowerLeftY(xPos);
			rect.setUpperRightY(xPos + width);
			rect.setLowerLeftX(yPos);
			rect.setUpperRightX(yPos + height);
			break;
		case 270:
			rect.setLowerLeftY(pageRec.getHeight() - xPos - width);
			rect.setUpperRightY(pageRec.getHeight() - xPos);
			rect.setLowerLeftX(pageRec.getWidth() - yPos - height);
			rect.setUpperRightX(pageRec.getWidth() - yPos);
			break;
		case 180:
			rect.setUpperRightX(pageRec.getWidth() - xPos);
			rect.setLowerLeftX(pageRec.getWidth() - xPos - width);
			rect.setLowerLeftY(yPos);
			rect.setUpperRightY(yPos + height);
			break;
		case 0:
		default:
			rect.setLowerLeftX(xPos);
			rect.setUpperRightX(xPos + width);
			rect.setLowerLeftY(pageRec.getHeight() - yPos - height);
			rect.setUpperRightY(pageRec.getHeight() - yPos);
			break;
		}

		return rect;
	}
	
	/**
	 * Label and text pair stored by addVisibleText and read back when the lines are drawn.
	 */
	public static class VisibleSignatureText {
		private String label;
		private String text;
		
		public VisibleSignatureText(String label, String text) {
			this.label = label;
			this.text = text;
		}

		public String getLabel() {
			return label;
		}

		public String getText() {
			return text;
		}
	}
}
