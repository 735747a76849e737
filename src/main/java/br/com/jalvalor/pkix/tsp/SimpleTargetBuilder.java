package br.com.jalvalor.pkix.tsp;

import java.io.InputStream;

/**
 * <p>
 * This target builder returns the input stream passed as parameter in the constructor as
 * the target source and returns the TST token as the target.
 * </p>
 */
public class SimpleTargetBuilder implements TargetBuilder {
	/**
	 * The stream is handed out as is and is consumed when hashed, so a builder can serve only one
	 * request.
	 */
	private InputStream stream;
	
	/**
	 * Constructor.
	 * @param stream The stream to be timestamped.
	 */
	public SimpleTargetBuilder(InputStream stream) {
		this.stream = stream;
	}
	
	/**
	 * Returns the original stream.
	 * @see br.com.jalvalor.pkix.tsp.TargetBuilder#getTargetSource()
	 */
	public InputStream getTargetSource() {
		return stream;
	}

	/**
	 * Returns the TST token.
	 * @see br.com.jalvalor.pkix.tsp.TargetBuilder#prepareTarget(br.com.jalvalor.pkix.tsp.TSPResponse)
	 */
	public Object prepareTarget(TSPResponse response) {
		// Returns the token only; a rejected response may carry no token.
		return response.getToken();
	}
}
