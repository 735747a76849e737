package br.com.jalvalor.ades.pades.pdf;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;

/**
 * Wrapper class for {@link SignatureOptions}, which stores signing settings such as the
 * preferred signature size, the visible signature and its page.
 *
 */
public class SignatureOpts implements Closeable {

	/** The options. */
	SignatureOptions options = new SignatureOptions();


	/**
	 * The preferred size reserves space in the document for the signature contents, so it must be
	 * at least as large as the encoded signature.
	 */
	public void setSignatureSize(int preferredSignatureSize) {
		options.setPreferredSignatureSize(preferredSignatureSize);
	}

	public void setVisualSignature(VisibleSignatureProperties visibleSignatureProperties) throws IOException {
		options.setVisualSignature(visibleSignatureProperties.properties.getVisibleSignature());
	}

	public void setVisualSignature(InputStream visualSignature) throws IOException {
		options.setVisualSignature(visualSignature);
	}

	/**
	 * The page number is passed through unchanged to SignatureOptions.
	 */
	public void setPage(int pageNo) {
		options.setPage(pageNo);
	}


	@Override
	public void close() throws IOException {
		// This closes the visual signature data held by the options, so it should be called only
		// after the signed document has been saved.
		options.close();
	}

}
