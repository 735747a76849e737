package br.com.jalvalor.ades.cades;

/**
 * Thrown when the verification of a policy based signature cannot be carried out.
 */
public class PolicyBaseVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends Exception, not SigningRulesException, so addFailure of a verification result
	 * cannot take it.
	 */
	public PolicyBaseVerificationException(String message) {
		super(message);
	}

	public PolicyBaseVerificationException(Throwable cause) {
		super(cause);
	}

	public PolicyBaseVerificationException(String message, Throwable cause) {
		super(message, cause);
	}
}
