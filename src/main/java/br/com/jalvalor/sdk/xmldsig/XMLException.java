package br.com.jalvalor.sdk.xmldsig;

/**
 * Failure to parse, build or query an XML document.
 */
public class XMLException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
