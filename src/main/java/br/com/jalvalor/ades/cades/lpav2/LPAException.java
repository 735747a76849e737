package br.com.jalvalor.ades.cades.lpav2;

/**
 * Failure reading or using the list of approved signature policies (LPA).
 */
public class LPAException extends Exception {

	private static final long serialVersionUID = 1L;

	public LPAException(String message) {
		super(message);
	}

	/**
	 * No constructor takes both a message and a cause.
	 */
	public LPAException(Throwable cause) {
		super(cause);
	}
}
