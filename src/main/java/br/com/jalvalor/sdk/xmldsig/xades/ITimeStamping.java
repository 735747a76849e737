package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.tsp.TSPToken;

/**
 * A XAdES property that carries a time stamp token.
 */
public interface ITimeStamping {

	TSPToken getToken() throws DecodingException;
}
