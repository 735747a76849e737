package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.asn1.ByteSource;

/**
 * The result of signing or encrypting one document: the encoded document, or the description of
 * why it failed.
 */
public class SignedAndEncodedDocument {

	private final ByteSource encoded;
	private final String errorDescription;

	/**
	 * Passing null here gives a result for which isOk is false and the error description is also
	 * null.
	 */
	public SignedAndEncodedDocument(ByteSource encoded) {
		this.encoded = encoded;
		this.errorDescription = null;
	}

	public SignedAndEncodedDocument(String errorDescription) {
		this.encoded = null;
		this.errorDescription = errorDescription;
	}

	/**
	 * @return the encoded document; null when it failed
	 */
	public ByteSource getEncoded() {
		return encoded;
	}

	/**
	 * @return whether the document was encoded
	 */
	public boolean isOk() {
		// Success is judged by the encoded document alone, not by the absence of an error
		// description.
		return encoded != null;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
