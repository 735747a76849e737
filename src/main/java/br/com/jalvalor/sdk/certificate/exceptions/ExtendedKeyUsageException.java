package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que faltam no certificado usos estendidos de chave exigidos.
 */
public class ExtendedKeyUsageException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is kept with it.
	 */
	public ExtendedKeyUsageException(String message) {
		super(message);
	}
}
