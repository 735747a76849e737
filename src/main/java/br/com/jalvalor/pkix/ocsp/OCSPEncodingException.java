package br.com.jalvalor.pkix.ocsp;

/**
 * An OCSP structure could not be encoded or decoded.
 */
public class OCSPEncodingException extends OCSPException {

	private static final long serialVersionUID = 1L;

	public OCSPEncodingException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying exception for getCause.
	 */
	public OCSPEncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
