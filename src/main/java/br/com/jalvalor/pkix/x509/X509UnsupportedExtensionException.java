package br.com.jalvalor.pkix.x509;

/**
 * Thrown when a set of extensions holds one that is not recognised and unsupported extensions
 * are not accepted.
 */
public class X509UnsupportedExtensionException extends X509Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Message only; catching it as X509Exception treats all X.509 failures alike.
	 */
	public X509UnsupportedExtensionException(String message) {
		super(message);
	}
}
