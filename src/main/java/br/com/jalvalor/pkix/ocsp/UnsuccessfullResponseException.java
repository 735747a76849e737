/*
 * Carries the non-successful status the responder answered with, so callers can read its code as
 * well as the message built from its name.
 */
package br.com.jalvalor.pkix.ocsp;

/**
 * The responder answered with a status other than successful.
 */
public class UnsuccessfullResponseException extends OCSPException {

	private static final long serialVersionUID = 1L;

	private final ResponseStatus responseStatus;

	public UnsuccessfullResponseException(ResponseStatus responseStatus) {
		super("unsuccessful OCSP response: " + responseStatus);
		this.responseStatus = responseStatus;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}
}
