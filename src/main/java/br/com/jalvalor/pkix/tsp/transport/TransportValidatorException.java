package br.com.jalvalor.pkix.tsp.transport;

/**
 * The transport refused what it was given: a malformed address, or an answer with an unexpected
 * status or content type.
 */
public class TransportValidatorException extends TransportException {

	/**
	 * Fixed at 1; change it only when the serialized form of this exception changes.
	 */
	private static final long serialVersionUID = 1L;

	public TransportValidatorException(String message) {
		super(message);
	}

	public TransportValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is taken from the cause, as Throwable(Throwable) does.
	 */
	public TransportValidatorException(Throwable cause) {
		super(cause);
	}
}
