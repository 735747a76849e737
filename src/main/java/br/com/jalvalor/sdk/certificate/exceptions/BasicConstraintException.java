package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que um certificado não atende à restrição básica exigida (certificado de AC).
 */
public class BasicConstraintException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is kept with it.
	 */
	public BasicConstraintException(String message) {
		super(message);
	}
}
