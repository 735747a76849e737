package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 * Base of the exceptions raised when a time-stamp request, response or token fails a check.
 */
public class ValidatorException extends TSPException {

	private static final long serialVersionUID = 1L;

	/**
	 * No message or cause; ProfileValidatorException(source) uses this form when the type says
	 * enough.
	 */
	public ValidatorException() {
		super();
	}

	public ValidatorException(String message) {
		super(message);
	}

	public ValidatorException(Throwable cause) {
		super(cause);
	}

	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
