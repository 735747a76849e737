package br.com.jalvalor.ades.cades;

/**
 * Failure reading or storing a certificate in an {@link ISignerCertificateRepository}.
 */
public class SignerCertRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Wraps a cause only; getMessage yields the cause's toString, or null.
	 */
	public SignerCertRepositoryException(Throwable cause) {
		super(cause);
	}
}
