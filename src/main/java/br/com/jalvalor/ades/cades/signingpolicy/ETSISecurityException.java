/*
 * Checked exception for security failures; each constructor passes its message and cause straight
 * up to Exception.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

public class ETSISecurityException extends Exception {

	private static final long serialVersionUID = -2107674254901474233L;

	/**
	 * Leaves both message and cause null.
	 */
	public ETSISecurityException() {
	}

	public ETSISecurityException(String message) {
		super(message);
	}

	public ETSISecurityException(Throwable cause) {
		super(cause);
	}

	public ETSISecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
