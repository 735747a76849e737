package br.com.jalvalor.ades.cades;

/**
 * Thrown when a signature cannot be produced under the rules of the signature policy.
 */
public class PolicyBaseSigningException extends Exception {

	private static final long serialVersionUID = 1L;

	public PolicyBaseSigningException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message is the cause's toString, or null for a null cause.
	 */
	public PolicyBaseSigningException(Throwable cause) {
		super(cause);
	}

	public PolicyBaseSigningException(String message, Throwable cause) {
		super(message, cause);
	}
}
