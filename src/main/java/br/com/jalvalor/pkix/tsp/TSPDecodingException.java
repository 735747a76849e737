package br.com.jalvalor.pkix.tsp;

/**
 * Thrown when a time-stamp structure cannot be decoded.
 */
public class TSPDecodingException extends TSPException {

	private static final long serialVersionUID = 1L;

	public TSPDecodingException(Throwable cause) {
		super(cause);
	}

	/**
	 * The cause comes first here but goes to the parent after the message.
	 */
	public TSPDecodingException(Throwable cause, String message) {
		super(message, cause);
	}

	public TSPDecodingException(String message) {
		super(message);
	}
}
