package br.com.jalvalor.pkix.tsp;

/**
 * Thrown when a time-stamp structure cannot be encoded.
 */
public class TSPEncodingException extends TSPException {

	private static final long serialVersionUID = 1L;

	public TSPEncodingException(Throwable cause) {
		super(cause);
	}

	/**
	 * The cause comes first here but goes to the parent after the message.
	 */
	public TSPEncodingException(Throwable cause, String message) {
		super(message, cause);
	}

	public TSPEncodingException(String message) {
		super(message);
	}
}
