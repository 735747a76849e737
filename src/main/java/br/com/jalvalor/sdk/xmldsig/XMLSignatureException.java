package br.com.jalvalor.sdk.xmldsig;

/**
 * Failure to build or sign an XML signature.
 */
public class XMLSignatureException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLSignatureException(String message) {
		super(message);
	}

	public XMLSignatureException(String message, Throwable cause) {
		super(message, cause);
	}
}
