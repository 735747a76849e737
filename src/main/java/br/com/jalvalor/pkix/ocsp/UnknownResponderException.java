package br.com.jalvalor.pkix.ocsp;

/**
 * The response was signed by none of the responders the client accepts.
 */
public class UnknownResponderException extends OCSPException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message carries the detail; there is no cause or other field.
	 */
	public UnknownResponderException(String message) {
		super(message);
	}
}
