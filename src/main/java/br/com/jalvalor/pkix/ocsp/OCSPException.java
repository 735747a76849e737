package br.com.jalvalor.pkix.ocsp;

import java.security.GeneralSecurityException;

/**
 * Base of the exceptions of the OCSP classes.
 */
public class OCSPException extends GeneralSecurityException {

	/**
	 * This is a checked exception, like GeneralSecurityException. Callers must catch or declare it
	 * and its subclasses.
	 */
	private static final long serialVersionUID = 1L;

	public OCSPException() {
		super();
	}

	public OCSPException(String message) {
		super(message);
	}

	public OCSPException(String message, Throwable cause) {
		super(message, cause);
	}
}
