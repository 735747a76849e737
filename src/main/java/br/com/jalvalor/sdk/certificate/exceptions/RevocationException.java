package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que o certificado foi revogado antes da data base da verificação.
 */
public class RevocationException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is kept with it.
	 */
	public RevocationException(String message) {
		super(message);
	}
}
