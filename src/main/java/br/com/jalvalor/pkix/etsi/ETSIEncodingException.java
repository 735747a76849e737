package br.com.jalvalor.pkix.etsi;

/**
 * Raised by the ETSI attribute classes; the cause, when there is one, is kept as the standard
 * cause.
 */
public class ETSIEncodingException extends Exception {

	/**
	 * Fixed serial version. Change it only when older serialized instances must stop being
	 * readable.
	 */
	private static final long serialVersionUID = 1L;

	public ETSIEncodingException(String message) {
		super(message);
	}

	public ETSIEncodingException(Throwable cause) {
		super(cause);
	}

	public ETSIEncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
