package br.com.jalvalor.pkix.ocsp;

/**
 * An OCSP response is of a type no {@link Response} class is registered for, or of another type
 * than the one asked for.
 */
public class UnknownResponseTypeException extends OCSPException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no constructor here takes a cause.
	 */
	public UnknownResponseTypeException(String message) {
		super(message);
	}
}
