package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPToken;

/**
 * A check made on a time-stamp token.
 */
public interface TokenValidator {

	/**
	 * Returns normally when the token passes; a failure is thrown as ValidatorException.
	 */
	public void validateToken(TSPToken token, TokenValidatorParams params) throws ValidatorException;
}
