/*
 * Builds the visible appearance of a PDF signature as a separate one-page PDF and returns it as an
 * in-memory stream. The chained setters collect layout options and ignore invalid values. build
 * takes one of two paths. It either reuses the widget rectangle and page of an existing unsigned
 * signature field found by name, or it computes a new rectangle on a chosen page.
 * createSignatureStream then draws an optional image and wrapped text into an appearance form. On
 * the positioning path, the helpers share and rewrite the size and distance fields, so they must
 * run in the order build uses.
 */
package br.com.jalvalor.ades.pades.pdf;

import StringDecoder.StringTable;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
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

/**
 * Fluent builder: each setter returns this, so calls can be chained before a single call to build.
 */
public class VisibleSignatureBuilder {
	/**
	 * One-based page index; selectPage subtracts one before asking the document for the page.
	 */
	private int pageNumber = 1;
	/**
	 * Given as offsets from the chosen corner or edge; alignHorizontally and alignVertically
	 * rewrite them into offsets from the left and top of the page as seen after page rotation.
	 */
	private float distanceX = 0;
	private float distanceY = 0;
	private VisibleSignaturePagePosition positionOnPage = VisibleSignaturePagePosition.TOP_LEFT;
	/**
	 * Size of the signature box in page units; the default of zero stays unless a positive value
	 * is set, and a quarter-turn rotation swaps it with width.
	 */
	private int height = 0;
	private int width = 0;
	private VisibleSignatureRotation rotation = VisibleSignatureRotation.NONE;
	private byte[] imageBytes;
	private ImagePosition imagePosition = ImagePosition.LEFT;
	/**
	 * Multiplies the image's pixel size before the image is fitted into the box; only positive
	 * values are accepted.
	 */
	private float imageZoom = 1;
	private PDFont textFont = PDType1Font.HELVETICA;
	private int textFontSize = 10;
	private int textPadding = 0;
	private String text;
	private TextAlignment textAlignment = TextAlignment.LEFT;
	/**
	 * When set, build fills this existing field instead of placing a new rectangle, and all
	 * positioning options are ignored.
	 */
	private String signatureFieldName;

	public static VisibleSignatureBuilder newBuilder() {
		return new VisibleSignatureBuilder();
	}

	public VisibleSignatureBuilder setPageNumber(int pageNumber) {
		if (pageNumber > 0) {
			this.pageNumber = pageNumber;
		}
		return this;
	}

	/**
	 * Unlike the size setters, any integer is accepted here, including negative values.
	 */
	public VisibleSignatureBuilder setDistanceX(int distanceX) {
		this.distanceX = distanceX;
		return this;
	}

	public VisibleSignatureBuilder setDistanceY(int distanceY) {
		this.distanceY = distanceY;
		return this;
	}

	public VisibleSignatureBuilder setHeight(int height) {
		if (height > 0) {
			this.height = height;
		}
		return this;
	}

	public VisibleSignatureBuilder setWidth(int width) {
		if (width > 0) {
			this.width = width;
		}
		return this;
	}

	public VisibleSignatureBuilder setPositionOnPage(VisibleSignaturePagePosition positionOnPage) {
		if (positionOnPage != null) {
			this.positionOnPage = positionOnPage;
		}
		return this;
	}

	public VisibleSignatureBuilder setSignatureFieldName(String signatureFieldName) {
		// Null and all-whitespace names are ignored, so an earlier valid name is kept.
		if (signatureFieldName != null && !signatureFieldName.trim().isEmpty()) {
			this.signatureFieldName = signatureFieldName;
		}
		return this;
	}

	public VisibleSignatureBuilder setVisibleSignatureRotation(VisibleSignatureRotation rotation) {
		if (rotation != null) {
			this.rotation = rotation;
		}
		return this;
	}

	/**
	 * Accepts null, which clears a previously set image so that no image is drawn.
	 */
	public VisibleSignatureBuilder setImage(byte[] imageBytes) {
		this.imageBytes = imageBytes;
		return this;
	}

	public VisibleSignatureBuilder setImagePosition(ImagePosition imagePosition) {
		if (imagePosition != null) {
			this.imagePosition = imagePosition;
		}
		return this;
	}

	public VisibleSignatureBuilder setImageZoom(float imageZoom) {
		if (imageZoom > 0) {
			this.imageZoom = imageZoom;
		}
		return this;
	}

	public VisibleSignatureBuilder setText(String text) {
		// Null and empty strings are ignored; surrounding whitespace is trimmed only when the text
		// is drawn.
		if (text != null && !text.isEmpty()) {
			this.text = text;
		}
		return this;
	}

	public VisibleSignatureBuilder setTextFont(PDFont textFont) {
		if (textFont != null) {
			this.textFont = textFont;
		}
		return this;
	}

	public VisibleSignatureBuilder setTextFontSize(int textFontSize) {
		if (textFontSize > 0) {
			this.textFontSize = textFontSize;
		}
		return this;
	}

	public VisibleSignatureBuilder setTextPadding(int textPadding) {
		if (textPadding > 0) {
			this.textPadding = textPadding;
		}
		return this;
	}

	public VisibleSignatureBuilder setTextAlignment(TextAlignment textAlignment) {
		if (textAlignment != null) {
			this.textAlignment = textAlignment;
		}
		return this;
	}

	/**
	 * Throws IllegalArgumentException for a null document and IOException when a named field is
	 * absent or already signed; otherwise returns the saved appearance PDF.
	 */
	public InputStream build(PdfDocument doc, SignatureDictionary signatureDictionary) throws IOException {
		if (doc == null) {
			throw new IllegalArgumentException(StringTable.get(153311));
		}

		PDSignatureField signatureField = null;
		PDRectangle rect = null;
		PDPage page = null;

		if (signatureFieldName != null) {
			List<PDSignatureField> signatureFields = doc.getDocument().getSignatureFields();

			if (signatureFields == null || signatureFields.size() == 0) {
				throw new IOException(StringTable.get(153333));
			}

			for (PDSignatureField sigField : signatureFields) {
				String sigFieldName = sigField.getFullyQualifiedName();

				// Matching is exact and case-sensitive against the fully qualified name, and the
				// first match wins.
				if (sigFieldName.equals(this.signatureFieldName)) {

					// A field that already holds a signature value is rejected rather than
					// overwritten.
					if (sigField.getSignature() != null) {
						throw new IOException(StringTable.get(153394));
					}

					signatureField = sigField;

					break;
				}
			}

			if (signatureField == null) {
				throw new IOException(StringTable.get(153435));
			}

			// Links the field's value to the signature dictionary, so the dictionary is attached
			// before the appearance is drawn.
			signatureField.getCOSObject().setItem(COSName.V, signatureDictionary.cosDictionary);

			// Only the first widget of the field is used, both for its rectangle and for its page.
			PDAnnotationWidget widget = signatureField.getWidgets().get(0);
			rect = widget.getRectangle();
			page = signatureField.getWidgets().get(0).getPage();
		} else {
			page = selectPage(doc.getDocument());
			// The swap must precede alignment, because alignment reads width and height to centre
			// or right-align the box.
			swapSizeIfRotated();
			alignHorizontally(page.getMediaBox(), page.getRotation());
			alignVertically(page.getMediaBox(), page.getRotation());
			rect = computeRectangle(page.getMediaBox(), page.getRotation());
		}

		// Both paths pass the page's real media box and rotation, so the appearance page matches
		// the target page.
		return createSignatureStream(page.getMediaBox(), page.getRotation(), rect);
	}

	/**
	 * Mutates the builder's own fields, so the box keeps its on-screen shape when its content is
	 * turned a quarter.
	 */
	private void swapSizeIfRotated() {
		if (rotation == VisibleSignatureRotation.ROTATION_90 ||
				rotation == VisibleSignatureRotation.ROTATION_270) {
			int tmp = height;
			height = width;
			width = tmp;
		}
	}

	/**
	 * Creates a throwaway document holding one page, one signature field and its widget
	 * appearance; the document is always closed in the outer finally, even when drawing fails.
	 */
	private InputStream createSignatureStream(PDRectangle mediaBox, int pageRotation, PDRectangle rect)
			throws IOException {
		PDDocument document = null;
		try {
			document = new PDDocument();
			PDPage page = new PDPage(mediaBox);

			document.addPage(page);
			PDAcroForm acroForm = new PDAcroForm(document);
			document.getDocumentCatalog().setAcroForm(acroForm);
			PDSignatureField signatureField = new PDSignatureField(acroForm);
			PDAnnotationWidget widget = signatureField.getWidgets().get(0);

			List<PDField> acroFormFields = acroForm.getFields();
			acroForm.setSignaturesExist(true);
			acroForm.setAppendOnly(true);
			// Marks the form dictionary to be written inline rather than as an indirect object.
			acroForm.getCOSObject().setDirect(true);
			acroFormFields.add(signatureField);

			widget.setRectangle(rect);

			// draw the signature
			PDStream stream = new PDStream(document);
			PDFormXObject form = new PDFormXObject(stream);
			PDResources res = new PDResources();
			form.setResources(res);
			form.setFormType(1);
			// The bounding box has the rectangle's size but sits at the origin, so all drawing
			// below uses coordinates local to the box.
			PDRectangle bbox = new PDRectangle(rect.getWidth(), rect.getHeight());
			float width = bbox.getWidth();
			float height = bbox.getHeight();
			Matrix initialScale = null;
			// For example, a page rotated 270 with ROTATION_180 gives (270 + 180) % 360 = 90.
			int angle = rotatedAngle(pageRotation);

			switch (angle) {
			case 90:
				form.setMatrix(AffineTransform.getQuadrantRotateInstance(1));
				// For a quarter turn, this scale stretches the box's width/height ratio the other
				// way, and width and height are swapped so the text is laid out along the rotated
				// axes.
				initialScale = Matrix.getScaleInstance(bbox.getWidth() / bbox.getHeight(),
						bbox.getHeight() / bbox.getWidth());
				height = bbox.getWidth();
				width = bbox.getHeight();
				break;
			case 180:
				form.setMatrix(AffineTransform.getQuadrantRotateInstance(2));
				break;
			case 270:
				form.setMatrix(AffineTransform.getQuadrantRotateInstance(3));
				initialScale = Matrix.getScaleInstance(bbox.getWidth() / bbox.getHeight(),
						bbox.getHeight() / bbox.getWidth());
				height = bbox.getWidth();
				width = bbox.getHeight();
				break;
			case 0:
			default:
				break;
			}
			form.setBBox(bbox);

			PDAppearanceDictionary appearance = new PDAppearanceDictionary();
			appearance.getCOSObject().setDirect(true);
			PDAppearanceStream appearanceStream = new PDAppearanceStream(form.getCOSObject());
			appearance.setNormalAppearance(appearanceStream);
			widget.setAppearance(appearance);

			PDPageContentStream cs = null;
			try {
				cs = new PDPageContentStream(document, appearanceStream);

				// Applied before any drawing, so both the image and the text use the rotated
				// proportions.
				if (initialScale != null) {
					cs.transform(initialScale);
				}

				float x = 0;
				float y = 0;

				if (imageBytes != null) {
					cs.saveGraphicsState();

					PDImageXObject pdImage = PDImageXObject.createFromByteArray(document, imageBytes, null);

					float imageWidth = pdImage.getWidth() * imageZoom;
					float imageHeight = pdImage.getHeight() * imageZoom;
					float containerWidth = bbox.getWidth();
					float containerHeight = bbox.getHeight();

					// After a quarter turn, the space available to the image has the box's sides
					// swapped.
					if (isQuarterTurn(angle)) {
						containerWidth = bbox.getHeight();
						containerHeight = bbox.getWidth();
					}

					float widthScale = 0;
					float heightScale = 0;

					// Fits only one side. A taller image is limited by width, and a wider or
					// square image by height. For example, a 200x100 image in a 150x50 box gives
					// 50/100 = 0.5, so it is drawn at 100x50.
					if (imageWidth < imageHeight) {
						if (imageWidth > containerWidth) {
							widthScale = heightScale = containerWidth / imageWidth;
						} else {
							widthScale = heightScale = 1;
						}
					} else {
						if (imageHeight > containerHeight) {
							widthScale = heightScale = containerHeight / imageHeight;
						} else {
							widthScale = heightScale = 1;
						}
					}

					imageWidth = imageWidth * widthScale;
					imageHeight = imageHeight * heightScale;

					// Converts back to factors relative to the raw pixel size, since drawImage
					// without a size draws at one unit per pixel. In the example, this is 100/200
					// = 0.5.
					widthScale = imageWidth / pdImage.getWidth();
					heightScale = imageHeight / pdImage.getHeight();

					float imageX = 0;
					float imageY = 0;

					// place the image and reserve the remaining area for the text
					switch (imagePosition) {
					// The image stays at the left edge, centred vertically, and text starts just
					// right of it.
					case LEFT:
						imageY = (containerHeight - imageHeight) / 2;
						x = imageWidth;
						break;
					// The text area's right limit becomes the image's left edge.
					case RIGHT:
						imageX = containerWidth - imageWidth;
						imageY = (containerHeight - imageHeight) / 2;
						x = 0;
						width = imageX;
						break;
					// The text area's top limit becomes the image's bottom edge.
					case TOP:
						imageX = (containerWidth - imageWidth) / 2;
						imageY = containerHeight - imageHeight;
						height = imageY;
						break;
					case BOTTOM:
						imageX = (containerWidth - imageWidth) / 2;
						y = containerHeight;
						break;
					// Stretches the image over the whole container and ignores its aspect ratio;
					// the text keeps the full area.
					case BACKGROUND:
						widthScale = containerWidth / pdImage.getWidth();
						heightScale = containerHeight / pdImage.getHeight();
						break;
					}

					// The position is divided by the scale, because the scale transform also
					// multiplies the drawing coordinates.
					if (widthScale != 1.0f || heightScale != 1.0f) {
						imageX = imageX / widthScale;
						imageY = imageY / heightScale;

						cs.transform(Matrix.getScaleInstance(widthScale, heightScale));
					}

					// Drawing inside the saved graphics state keeps the image scale from affecting
					// the text drawn next.
					cs.drawImage(pdImage, imageX, imageY);

					cs.restoreGraphicsState();
				}

				// show text
				{
					if (text != null) {
						// Trims the builder's stored text in place, and the trimmed value is also
						// what splitLines reads.
						text = text.trim();
						if (!text.isEmpty()) {
							cs.beginText();
							cs.setFont(textFont, textFontSize);
							cs.setNonStrokingColor(Color.black);
							// Line height from the font's bounding box: for example, a box height
							// of 1200 font units at size 10 gives 1200 / 1000 * 10 = 12.
							float fontHeight = textFont.getBoundingBox().getHeight() / 1000 * textFontSize;

							// Padding is added once to the start edges and removed once from the
							// end limits, where width and height now act as right and top limits
							// rather than sizes.
							if (textPadding > 0) {
								x = x + textPadding;
								y = y + textPadding;
								width = width - textPadding;
								height = height - textPadding;
							}

							// The first baseline sits one line height below the top limit.
							float textY = height - fontHeight;
							float recordWidth = width - x;
							float recordHeight = textY - y;
							String[] splitText = splitLines(recordWidth, recordHeight);

							cs.setLeading(fontHeight);
							// Moves to the first line; later offsets are relative to this start
							// position.
							cs.newLineAtOffset(x, textY);

							// From here, x tracks how far the line start has drifted from the text
							// block's left edge, because each offset adds to the previous one.
							x = 0;
							for (String line : splitText) {
								float stringWidth = textFont.getStringWidth(line) / 1000 * textFontSize;
								float offsetX = 0;

								// Offsets subtract the drift so far. For example, with recordWidth
								// 100, a 60-wide line right-aligns with offset 40, and a following
								// 80-wide line gets 100 - 80 - 40 = -20.
								switch (this.textAlignment) {
								case LEFT:
									break;
								case RIGHT:
									offsetX = recordWidth - stringWidth - x;
									break;
								case CENTER:
									offsetX = (recordWidth - stringWidth) / 2 - x;
									break;
								}
								x += offsetX;
								cs.newLineAtOffset(offsetX, 0);

								cs.showText(line);
								// Moves down by the leading set above and keeps the current
								// horizontal drift.
								cs.newLine();
							}

							cs.endText();
						}
					}
				}
			} finally {
				if (cs != null) {
					cs.close();
				}
			}

			// The whole appearance document is serialized into memory so the caller receives a
			// stream that stays valid after the document is closed.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			document.save(output);

			return new ByteArrayInputStream(output.toByteArray());
		} finally {
			if (document != null) {
				document.close();
			}
		}
	}

	/**
	 * Splits the text into paragraphs on a looked-up separator, then wraps each paragraph greedily
	 * to the given width; the second argument does not limit the number of lines.
	 */
	private String[] splitLines(float targetLineWidth, float targetNumOfRows) {
		String[] paragraphs = text.split(StringTable.get(153512));

		List<String> lines = new ArrayList<>(paragraphs.length);

		for (String paragraph : paragraphs) {
			paragraph = paragraph.trim();

			int nextBreak = 0;
			// findLineBreak returns the paragraph's full length once the rest fits, which ends the
			// loop; each pass removes the head it returns.
			while ((nextBreak = findLineBreak(paragraph, targetLineWidth)) < paragraph.length()) {
				String line = paragraph.substring(0, nextBreak);
				paragraph = paragraph.substring(nextBreak);

				line = line.trim();
				paragraph = paragraph.trim();
				lines.add(line);
			}
			// An empty paragraph adds no line, so consecutive separators do not produce blank
			// lines.
			if (!paragraph.isEmpty())
				lines.add(paragraph);
		}

		// The empty array only supplies the element type, so the result holds exactly the lines.
		return lines.toArray(new String[0]);
	}

	/**
	 * Returns the length of the longest prefix, ended at a looked-up separator, whose rendered
	 * width fits; it falls back to the current length when no separator remains after the first
	 * character.
	 */
	private int findLineBreak(String text, float width) {
		try {
			int spaceIndex = 0;
			// Each pass drops everything from the last separator onward and measures again, so a
			// single word wider than the box is returned whole.
			while ((textFont.getStringWidth(text) / 1000 * textFontSize) > width &&
					(spaceIndex = text.lastIndexOf(StringTable.get(2268))) > 0) {
				text = text.substring(0, spaceIndex).trim();
			}
		} catch (IOException e) {
			// cannot break
		}
		// On a font measuring error, the whole remaining text is returned as one line.
		return text.length();
	}

	/**
	 * Adds the requested rotation to the page rotation; the modulo keeps the result among 0, 90,
	 * 180 and 270 for page rotations in that set.
	 */
	private int rotatedAngle(int pageRotation) {
		int angle = pageRotation;

		switch (rotation) {
		case ROTATION_90:
			angle = pageRotation + 90;
			break;
		case ROTATION_180:
			angle = pageRotation + 180;
			break;
		case ROTATION_270:
			angle = pageRotation + 270;
			break;
		case NONE:
		default:
			break;
		}

		return angle % 360;
	}

	/**
	 * Top positions keep distanceY as given; middle rows centre the box, and bottom rows turn the
	 * distance from the bottom into one from the top.
	 */
	private void alignVertically(PDRectangle mediaBox, int rotation) {
		float mediaBoxHeight = mediaBox.getHeight();

		if (isQuarterTurn(rotation)) {
			mediaBoxHeight = mediaBox.getWidth();
		}

		switch (positionOnPage) {
		case CENTER_RIGHT:
		case MIDDLE:
		case CENTER_LEFT:
			this.distanceY = (mediaBoxHeight - this.height) / 2;
			break;
		case BOTTOM_LEFT:
		case BOTTOM_CENTER:
		case BOTTOM_RIGHT:
			// For example, on a page 842 high with height 50 and distanceY 30, this gives 842 - 50
			// - 30 = 762.
			this.distanceY = mediaBoxHeight - this.height - this.distanceY;
			break;
		}
	}

	/**
	 * Left positions keep distanceX; centre columns ignore it and centre the box, and right
	 * columns measure it from the right edge.
	 */
	private void alignHorizontally(PDRectangle mediaBox, int rotation) {
		float mediaBoxWidth = mediaBox.getWidth();

		if (isQuarterTurn(rotation)) {
			mediaBoxWidth = mediaBox.getHeight();
		}

		switch (positionOnPage) {
		case TOP_RIGHT:
		case CENTER_RIGHT:
		case BOTTOM_RIGHT:
			// For example, on a page 595 wide with width 200 and distanceX 20, this gives 595 -
			// 200 - 20 = 375.
			this.distanceX = mediaBoxWidth - this.width - this.distanceX;
			break;
		case TOP_CENTER:
		case MIDDLE:
		case BOTTOM_CENTER:
			this.distanceX = (mediaBoxWidth - this.width) / 2;
			break;
		}
	}

	/**
	 * True only for exactly 90 or 270; other values, including 450 or negative angles, count as no
	 * quarter turn.
	 */
	private boolean isQuarterTurn(int rotation) {
		boolean res = false;
		switch (rotation) {
		case 90:
		case 270:
			res = true;
			break;
		default:
			break;
		}
		return res;
	}

	private PDPage selectPage(PDDocument document) {
		return document.getPage(pageNumber - 1);
	}

	/**
	 * Maps top-left-based distances into unrotated PDF space, whose origin is the bottom-left
	 * corner, for each page rotation.
	 */
	private PDRectangle computeRectangle(PDRectangle mediaBox, int pageRotation) {
		PDRectangle pageSize = new PDRectangle();

		// Any rotation other than 90, 180 or 270 is handled like 0.
		switch (pageRotation) {
		case 90:
			pageSize.setLowerLeftX(distanceY);
			pageSize.setLowerLeftY(distanceX);
			pageSize.setUpperRightX(distanceY + this.height);
			pageSize.setUpperRightY(distanceX + this.width);
			break;
		case 180:
			pageSize.setLowerLeftX((mediaBox.getWidth()) - (distanceX + this.width));
			pageSize.setLowerLeftY(distanceY);
			pageSize.setUpperRightX(mediaBox.getWidth() - distanceX);
			pageSize.setUpperRightY(distanceY + this.height);
			break;
		case 270:
			pageSize.setLowerLeftX((mediaBox.getWidth()) - (distanceY + this.height));
			pageSize.setLowerLeftY((mediaBox.getHeight()) - (distanceX + this.width));
			pageSize.setUpperRightX((mediaBox.getWidth()) - distanceY);
			pageSize.setUpperRightY((mediaBox.getHeight()) - distanceX);
			break;
		case 0:
		default:
			pageSize.setLowerLeftX(distanceX);
			// Flips from the top: with page height 842, distanceY 30 and height 50, the lower edge
			// is 762 and the upper edge is 812.
			pageSize.setLowerLeftY((mediaBox.getHeight()) - (distanceY + this.height));
			pageSize.setUpperRightX(this.width + distanceX);
			pageSize.setUpperRightY((mediaBox.getHeight()) - distanceY);
		}
		return pageSize;
	}

}
