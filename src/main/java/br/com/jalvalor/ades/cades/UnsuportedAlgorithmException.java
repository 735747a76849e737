package br.com.jalvalor.ades.cades;

/**
 * The algorithm is not allowed by the algorithm constraints of the signature policy.
 */
public class UnsuportedAlgorithmException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This is not a SigningRulesException, so addFailure cannot collect it.
	 */
	public UnsuportedAlgorithmException(String message) {
		super(message);
	}
}
