package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Base of the errors a certificate check records in a CertificateStatus. Each subclass sets code to
 * its own ERROR_CODE.
 */
public class CertificateVerifierException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless a subclass assigns it; neither constructor here sets it.
	 */
	protected int code;

	public CertificateVerifierException(String message) {
		super(message);
	}

	public CertificateVerifierException(String message, Throwable cause) {
		super(message, cause);
	}
}
