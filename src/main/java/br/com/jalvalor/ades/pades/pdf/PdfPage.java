/*
 * Wraps a PDFBox page and exposes the page's media box: its width, its height and its corner
 * coordinates. Each getter reads the media box again on every call. Each setter changes one corner
 * of the rectangle that getMediaBox returns.
 */
package br.com.jalvalor.ades.pades.pdf;

import org.apache.pdfbox.pdmodel.PDPage;

public class PdfPage
{
	/**
	 * Package-private, so other classes in this package can reach the underlying PDPage directly.
	 */
	PDPage page;

	PdfPage(PDPage page)
	{
		this.page = page;
	}

	public float getHeight()
	{
		// Height is upper-right Y minus lower-left Y, so corners at Y 0 and Y 842 give 842.
		return page.getMediaBox().getHeight();
	}

	public float getWidth()
	{
		return page.getMediaBox().getWidth();
	}

	public float getLowerLeftX()
	{
		return page.getMediaBox().getLowerLeftX();
	}

	public float getLowerLeftY()
	{
		return page.getMediaBox().getLowerLeftY();
	}

	public float getUpperRightX()
	{
		return page.getMediaBox().getUpperRightX();
	}

	public float getUpperRightY()
	{
		return page.getMediaBox().getUpperRightY();
	}

	public void setLowerLeftX(float LowerLeftX)
	{
		page.getMediaBox().setLowerLeftX(LowerLeftX);
	}

	public void setLowerLeftY(float LowerLeftY)
	{
		page.getMediaBox().setLowerLeftY(LowerLeftY);
	}

	public void setUpperRightX(float UpperRightX)
	{
		page.getMediaBox().setUpperRightX(UpperRightX);
	}

	public void setUpperRightY(float UpperRightY)
	{
		page.getMediaBox().setUpperRightY(UpperRightY);
	}
}
