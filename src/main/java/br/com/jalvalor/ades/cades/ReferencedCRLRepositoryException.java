package br.com.jalvalor.ades.cades;

/**
 * Failure reading or storing a CRL in an {@link IReferencedCRLRepository}.
 */
public class ReferencedCRLRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReferencedCRLRepositoryException(String message) {
		super(message);
	}

	/**
	 * Pass the cause so the repository's underlying failure stays reachable through getCause.
	 */
	public ReferencedCRLRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
