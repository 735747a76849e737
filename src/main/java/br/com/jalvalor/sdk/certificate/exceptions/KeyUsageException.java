package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que o certificado não tem os usos de chave exigidos.
 */
public class KeyUsageException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is kept with it.
	 */
	public KeyUsageException(String message) {
		super(message);
	}
}
