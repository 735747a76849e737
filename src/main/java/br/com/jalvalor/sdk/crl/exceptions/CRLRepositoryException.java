/*
 * Checked failure of the CRL repository, thrown by setCRLRepository; add and downloadCRL catch and
 * ignore it and continue without the repository.
 */
package br.com.jalvalor.sdk.crl.exceptions;

/**
 * Falha de acesso ao repositório de LCRs.
 */
public class CRLRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public CRLRepositoryException(String message) {
		super(message);
	}

	public CRLRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public CRLRepositoryException(Throwable cause) {
		super(cause);
	}
}
