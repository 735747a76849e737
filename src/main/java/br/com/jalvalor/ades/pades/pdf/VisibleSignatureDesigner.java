package br.com.jalvalor.ades.pades.pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.visible.PDVisibleSignDesigner;

/**
 * Thin wrapper around PDFBox's PDVisibleSignDesigner that takes zero-based page numbers.
 */
public class VisibleSignatureDesigner {
  /**
   * Package-private so that VisibleSignatureProperties can pass the wrapped designer on to PDFBox.
   */
  PDVisibleSignDesigner designer;
  /**
   * Stored separately so that getZoom returns the value that was set. It stays 0 until zoom is
   * called.
   */
  private float zoomLevel;
  private int page;

  /**
   * Creates a PDVisibleSignDesigner object from an image file
   * 
   * @param docName the names of the source document to be changed
   * @param file the image file of the signature to be used
   * @param page the page onto which the signature should be placed; this parameter is ZERO-based
   * 
   * @throws IOException when the document cannot be loaded or the image not processed
   */
  public VisibleSignatureDesigner(String docName, FileInputStream file, int page) throws IOException {
    this.page = page;
    // The page is converted to the 1-based number PDFBox expects. Every constructor keeps the
    // zero-based value for getPage.
    this.designer = new PDVisibleSignDesigner(docName, file, this.page + 1);
  }

  /**
   * Creates a PDVisibleSignDesigner object from an image
   * 
   * @param docName the names of the source document to be changed
   * @param image the image of the signature
   * @param page the page onto which the signature should be placed; this parameter is ZERO-based
   * 
   * @throws IOException when the document cannot be loaded or the image not processed
   */
  public VisibleSignatureDesigner(String docName, BufferedImage image, int page) throws IOException {
    this.page = page;
    this.designer = new PDVisibleSignDesigner(docName, image, this.page + 1);
  }

  /**
   * Creates a PDVisibleSignDesigner directly from a PDDocument
   * 
   * @param doc the document to be changed
   * @param imageBytes bytes of the image of the signature
   * @param page the page onto which the signature should be placed; this parameter is ZERO-based
   * 
   * @throws IOException when the document cannot be loaded or the image not processed
   */
  public VisibleSignatureDesigner(PdfDocument doc, byte[] imageBytes, int page) throws IOException {
    this.page = page;
    // The image stream is built from the array, so null bytes fail here.
    this.designer = new PDVisibleSignDesigner(doc.document, new ByteArrayInputStream(imageBytes), this.page + 1);
  }

  /**
   * Creates a PDVisibleSignDesigner directly from a PDDocument
   * 
   * @param doc the document to be changed
   * @param imageStream stream with the image
   * @param page the page onto which the signature should be placed; this parameter is ZERO-based
   * 
   * @throws IOException when the document cannot be loaded or the image not processed
   */
  public VisibleSignatureDesigner(PdfDocument doc, InputStream imageStream, int page) throws IOException {
    this.page = page;
    this.designer = new PDVisibleSignDesigner(doc.document, imageStream, this.page + 1);
  }

  /**
   * Creates a PDVisibleSignDesigner directly from a PDDocument
   * 
   * @param doc the document to be changed
   * @param image the image of the signature
   * @param page the page onto which the signature should be placed; this parameter is ZERO-based
   * 
   * @throws IOException when the document cannot be loaded or the image not processed
   */
  public VisibleSignatureDesigner(PdfDocument doc, BufferedImage image, int page) throws IOException {
    this.page = page;
    this.designer = new PDVisibleSignDesigner(doc.document, image, this.page + 1);
  }

  /**
   * Set the x-axis start point for the visible signature.
   * 
   * The coordinate system used is the common PostScript user coordinate system, with point (0,0) being the lower left
   * corner of the page, x increasing to the right, and y increasing to the top of the page.
   * 
   * @param x the x-position of the visible signature
   * 
   * @return the designer
   */
  public VisibleSignatureDesigner xAxis(float x) {
    this.designer.xAxis(x);
    return this;
  }

  public float getxAxix() {
    // Reads back the value held by PDFBox, since xAxis is not stored here.
    return this.designer.getxAxis();
  }

  /**
   * Set the y-axis start point for the visible signature
   * 
   * The coordinate system used is the common PostScript user coordinate system, with point (0,0) being the lower left
   * corner of the page, x increasing to the right, and y increasing to the top of the page.
   * 
   * @param y the y-position of the visible signature
   * 
   * @return the designer
   */
  public VisibleSignatureDesigner yAxis(float y) {
    this.designer.yAxis(y);
    return this;
  }
  
  public float getyAxix() {
    return this.designer.getyAxis();
  }


  /**
   * Set the zoom level for the signature
   * 
   * @param zoom the zoom level
   * 
   * @return the designer
   */
  public VisibleSignatureDesigner zoom(float zoom) {
    this.zoomLevel = zoom;
    this.designer.zoom(zoom);
    return this;
  }

  public float getZoom() {
    return zoomLevel;
  }

  /**
   * Set the names of the signature field
   * 
   * @param name the name
   */
  public void signatureFieldName(String name) {
    this.designer.signatureFieldName(name);
  }

  /**
   * The argument is ignored; the name always comes from the wrapped designer.
   */
  public String getSignatureFieldName(String name) {
    return this.designer.getSignatureFieldName();
  }

  /**
   * Get the image of the signature
   * 
   * @return the image
   */
  public BufferedImage getImage() {
    return this.designer.getImage();
  }

  /**
   * Get the page onto which the signature should be placed; this parameter is ZERO-based
   * 
   * @return the page, zero-based
   *
   */
  public int getPage() {
    return this.page;
  }

}
