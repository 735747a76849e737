package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.TSPResponse;

/**
 * A request failed the profile; the exception carries the rejection response to send back.
 */
public class RequestNotValidException extends ProfileValidatorException {

	private static final long serialVersionUID = 1L;

	private final TSPResponse response;

	public RequestNotValidException(ProfileValidator source, TSPResponse response) {
		// No message; the rejection response kept here is what the caller sends back.
		super(source);
		this.response = response;
	}

	public TSPResponse getResponse() {
		return response;
	}
}
