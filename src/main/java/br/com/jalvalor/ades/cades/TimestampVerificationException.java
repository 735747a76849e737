package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.tsp.TSPToken;

/**
 * A time stamp of the signature fails its validation under the signature policy.
 */
public class TimestampVerificationException extends SigningRulesException {

	private static final long serialVersionUID = 1L;

	private TSPToken token;

	public TimestampVerificationException(TSPToken token, String message) {
		super(message);
		this.token = token;
	}

	/**
	 * The message comes from the cause's toString. The token is kept in both constructors, even
	 * when it is null.
	 */
	public TimestampVerificationException(TSPToken token, Throwable cause) {
		super(cause);
		this.token = token;
	}

	/**
	 * Returns the time stamp token that failed.
	 * 
	 * @return the token
	 */
	public TSPToken getToken() {
		return token;
	}
}
