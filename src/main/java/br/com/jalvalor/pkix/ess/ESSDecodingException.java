package br.com.jalvalor.pkix.ess;

/**
 * Raised by the ESS attribute classes; the cause, when there is one, is kept as the standard
 * cause.
 */
public class ESSDecodingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ESSDecodingException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message is cause.toString(), or null when the cause is null.
	 */
	public ESSDecodingException(Throwable cause) {
		super(cause);
	}

	public ESSDecodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
