package br.com.jalvalor.ades.cades;

/**
 * A failure against the rules of the signature policy; the verifiers collect these in the verification result.
 */
public class SigningRulesException extends Exception {

	private static final long serialVersionUID = 1L;

	public SigningRulesException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message is the cause's toString, or null for a null cause.
	 */
	public SigningRulesException(Throwable cause) {
		super(cause);
	}

	public SigningRulesException(String message, Throwable cause) {
		super(message, cause);
	}
}
