package br.com.jalvalor.pkix.tsp;

/**
 * Time-stamp response read by {@link br.com.jalvalor.pkix.tsp.transport.CMSHttpRequester}.
 */
public class CMSTSPResponse extends TSPResponse {

	/**
	 * All decoding of the encoded bytes happens in the TSPResponse constructor.
	 */
	public CMSTSPResponse(byte[] encoded) throws IllegalArgumentException, TSPDecodingException {
		super(encoded);
	}
}
