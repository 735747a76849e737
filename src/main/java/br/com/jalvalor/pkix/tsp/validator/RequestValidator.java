package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPRequest;

/**
 * A check made on a time-stamp request.
 */
public interface RequestValidator {

	/**
	 * Returns normally when the request passes; a failure is thrown as ValidatorException.
	 */
	public void validateRequest(TSPRequest request) throws ValidatorException;
}
