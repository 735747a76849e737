package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPResponse;

/**
 * A check made on a time-stamp response.
 */
public interface ResponseValidator {

	/**
	 * Returns normally when the response passes; a failure is thrown as ValidatorException.
	 */
	public void validateResponse(TSPResponse response) throws ValidatorException;
}
