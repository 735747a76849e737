package br.com.jalvalor.pkix.x509;

import java.security.GeneralSecurityException;

/**
 * Thrown when an X.509 structure (certificate, CRL, name, extension) cannot be built, read or
 * converted. The cause, when there is one, is kept as the exception cause.
 */
public class X509Exception extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	public X509Exception(String message) {
		super(message);
	}

	public X509Exception(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is the cause's toString, or null when the cause is null, as with
	 * GeneralSecurityException(Throwable).
	 */
	public X509Exception(Throwable cause) {
		super(cause);
	}
}
