package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que um campo otherName ICP-Brasil do certificado usa uma codificação não aceita.
 */
public class ICPBrasilOtherNameException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is kept with it.
	 */
	public ICPBrasilOtherNameException(String message) {
		super(message);
	}
}
