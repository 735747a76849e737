package br.com.jalvalor.j128.pbe;

import java.security.GeneralSecurityException;

/**
 * Failure to set up a password-based cipher or MAC, or to encode or decode its parameters.
 */
public class PBEException extends GeneralSecurityException {

	/**
	 * A checked GeneralSecurityException; the Spi classes rewrap it as the exception their
	 * interfaces declare.
	 */
	public PBEException(String message) {
		super(message);
	}

	public PBEException(String message, Throwable cause) {
		super(message, cause);
	}
}
