package br.com.jalvalor.pkix.tsp;

/**
 * Thrown when the environment lacks something a time-stamp operation needs, such as an
 * algorithm or a provider.
 */
public class TSPEnvironmentException extends TSPException {

	private static final long serialVersionUID = 1L;

	public TSPEnvironmentException(Throwable cause) {
		super(cause);
	}

	/**
	 * The cause comes first here but goes to the parent after the message, as in the sibling
	 * exceptions.
	 */
	public TSPEnvironmentException(Throwable cause, String message) {
		super(message, cause);
	}

	public TSPEnvironmentException(String message) {
		super(message);
	}
}
