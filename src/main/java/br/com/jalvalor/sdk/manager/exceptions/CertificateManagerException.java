package br.com.jalvalor.sdk.manager.exceptions;

import java.security.GeneralSecurityException;

/**
 * Falha de um gerenciador de certificados (carga, gravação ou acesso às entradas).
 */
public class CertificateManagerException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	/**
	 * A GeneralSecurityException, so callers catching JCA failures catch this one too.
	 */
	public CertificateManagerException(String message) {
		super(message);
	}

	public CertificateManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateManagerException(Throwable cause) {
		super(cause);
	}
}
