package br.com.jalvalor.pkix.x509;

/**
 * Thrown when an HTTP server answers that the request method is not allowed (status 405).
 */
public class UnsupportedMethodException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no message or cause; the type alone stands for the 405 answer.
	 */
	public UnsupportedMethodException() {
		super();
	}
}
