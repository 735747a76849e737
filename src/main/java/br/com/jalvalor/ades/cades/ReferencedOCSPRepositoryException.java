package br.com.jalvalor.ades.cades;

/**
 * Failure reading or storing an OCSP response in an {@link IReferencedOCSPRepository}.
 */
public class ReferencedOCSPRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a cause can be given; the message is its toString.
	 */
	public ReferencedOCSPRepositoryException(Throwable cause) {
		super(cause);
	}
}
