package br.com.jalvalor.ades.cades;

/**
 * The commitment type is not supported by the signature policy.
 */
public class UnsuportedCommitmentException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message constructor exists, so no cause can be chained.
	 */
	public UnsuportedCommitmentException(String message) {
		super(message);
	}
}
