package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que a chave pública do certificado é menor que o tamanho mínimo exigido.
 */
public class InvalidKeySizeException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is kept with it.
	 */
	public InvalidKeySizeException(String message) {
		super(message);
	}
}
