/*
 * Checked exception carrying a message, and optionally a cause, exactly as given by the thrower.
 */
package br.com.jalvalor.sdk.app.util.exception;

public class CertAndKeyFilterException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertAndKeyFilterException(String msg) {
		super(msg);
	}

	public CertAndKeyFilterException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
