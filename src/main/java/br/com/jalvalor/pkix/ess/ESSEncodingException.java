package br.com.jalvalor.pkix.ess;

/**
 * Raised by the ESS attribute classes; the cause, when there is one, is kept as the standard
 * cause.
 */
public class ESSEncodingException extends Exception {

	/**
	 * Exception is Serializable, so changing this value makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public ESSEncodingException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message is cause.toString(), or null for a null cause.
	 */
	public ESSEncodingException(Throwable cause) {
		super(cause);
	}

	public ESSEncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
