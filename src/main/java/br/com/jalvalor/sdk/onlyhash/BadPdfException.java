package br.com.jalvalor.sdk.onlyhash;

/**
 * Thrown when the PDF given to the hash-only signing cannot be read as a PDF document.
 */
public class BadPdfException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The parser's failure is kept as the cause.
	 */
	public BadPdfException(Throwable cause) {
		super(cause);
	}
}
