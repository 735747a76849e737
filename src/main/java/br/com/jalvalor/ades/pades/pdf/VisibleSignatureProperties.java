package br.com.jalvalor.ades.pades.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.visible.PDVisibleSigProperties;

/**
 * Properties of the signature to be transformed in a rectangle.
 * 
 */
public class VisibleSignatureProperties {
  /**
   * Every setter forwards to this PDFBox object, which holds all state.
   */
  PDVisibleSigProperties properties = new PDVisibleSigProperties();

  /**
   * Set the signer's name to be visible in the signature's visual representation
   * 
   * @param signerName the name of the signer
   * 
   * @return this object
   */
  public VisibleSignatureProperties signerName(String signerName) {
    properties.signerName(signerName);
    return this;
  }

  /**
   * Set the signer's location to be visible in the signature's visual representation
   * 
   * @param signerLocation the location of the signer
   * 
   * @return this object
   */
  public VisibleSignatureProperties signerLocation(String signerLocation) {
    properties.signerLocation(signerLocation);
    return this;
  }

  /**
   * Set the reason of signing shown in the signature's visual representation
   * 
   * @param signatureReason the reason of signing
   * 
   * @return this object
   */
  public VisibleSignatureProperties signatureReason(String signatureReason) {
    properties.signatureReason(signatureReason);
    return this;
  }

  /**
   * Set the preferred size of the signature
   * 
   * @param preferredSize number of "content units"
   * 
   * @return this object
   */
  public VisibleSignatureProperties preferredSize(int preferredSize) {
    properties.preferredSize(preferredSize);
    return this;
  }

  /**
   * Set the page onto which the signature should be placed; this parameter is !NON-zero-based!
   * 
   * @param page the page for the signature
   * 
   * @return this object
   */
  public VisibleSignatureProperties page(int page) {
    // The value is passed through unchanged. This is the opposite convention to the zero-based
    // page in VisibleSignatureDesigner.
    properties.page(page);
    return this;
  }

  /**
   * Show signature on the page or not
   * 
   * @param visualSignEnabled is signature should be shown on the page
   * 
   * @return this object
   */
  public VisibleSignatureProperties visualSignEnabled(boolean visualSignEnabled) {
    properties.visualSignEnabled(visualSignEnabled);
    return this;
  }

  /**
   * Set the vivisble rectangle
   * 
   * @param pdVisibleSignature the signature
   * 
   * @return this object
   */
  public VisibleSignatureProperties setVisibleSignatureDesigner(VisibleSignatureDesigner pdVisibleSignature) {
    // Uses the wrapped PDFBox designer directly, so the designer must be fully configured before
    // buildSignature is called.
    properties.setPdVisibleSignature(pdVisibleSignature.designer);
    return this;
  }

  /**
   * Set the visible rectangle
   * 
   * @param stream stream with the signature
   */
  public void setVisibleSignature(ByteArrayInputStream stream) {
    properties.setVisibleSignature(stream);
  }

  /**
   * Build the signature
   * 
   * @throws IOException e if the signature cannot be created
   */
  public void buildSignature() throws IOException {
    // PDFBox builds the appearance from the designer and properties set so far, so the setters
    // must be called before this.
    properties.buildSignature();
  }

  /**
   * Tell if the signature is enalbed for visualization
   * 
   * @return is enabled or not
   * 
   */
  public boolean isVisualSignEnabled() {
    return properties.isVisualSignEnabled();
  }

  /**
   * Gets the number of the page on which the signature should be placed; this parameter is !NOT ZERO-based!
   * 
   * @return the page number, 1-based
   * 
   */
  public int getPage() {
    return this.properties.getPage();
  }
}
