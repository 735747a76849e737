/*
 * Holds an encapsulated timestamp token and decodes it into a TSPToken on first request, caching
 * the result. The bytes are first parsed directly as a TimeStampToken. If that fails and a
 * particular environment variable is set, they are parsed as an octet string whose content is then
 * parsed as the token.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampToken;

public class EncapsulatedTimeStamp extends EncapsulatedPKIDataType {
	
	public static final String Type = "EncapsulatedTimeStamp";
	
	private TSPToken token;

	public EncapsulatedTimeStamp() {
		super(I.I_2.I(103096));
	}

	public EncapsulatedTimeStamp(byte[] pkiData) {
		super(I.I_2.I(103096), pkiData);		
	}

	/**
	 * Keeps both the encoding and the given token, so getToken returns this object without
	 * decoding.
	 */
	public EncapsulatedTimeStamp(TSPToken token) throws TSPEncodingException{
		this(token.getEncoded());
		this.token = token;
	}

	public TSPToken getToken() throws DecodingException{
		if(token != null)
			return token;
		
		TimeStampToken timeStampToken = new TimeStampToken();

		/*
		 * If the token cannot be decoded and the environment variable is set,
		 * the data is decoded again as an ASN1OctetString that wraps the token.
		 */

		try{
			timeStampToken.decode(getPkiData());
		}catch(DecodingException e) {
			// With the variable unset, the first decoding error is rethrown unchanged.
			if(System.getenv(I.I_2.I(-6446)) == null)
				throw e;

			ASN1OctetString ocStr = new ASN1OctetString();
			ocStr.decode(getPkiData());

			ByteSourceStream bsp = null;
			try {
				bsp = ocStr.getByteSourceContent().getReadStream();
				timeStampToken.decode(bsp);
			}
			catch (ByteSourceException e1) {
				//the original decoding error is reported instead of this one
				throw e;
			}
			finally{	
				// The content stream is closed whether or not the second parse succeeds.
				if(bsp != null)
					bsp.close();	
			}
		}

		try {
			// A TSP decoding failure is rethrown as DecodingException, so callers handle one
			// exception type.
			token = new TSPToken(timeStampToken);
		} catch (TSPDecodingException e1) {
			throw new DecodingException(e1.getMessage(), 0, e1);
		}

		return token;
	}
}
