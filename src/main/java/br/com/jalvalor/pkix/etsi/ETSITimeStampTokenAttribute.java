/*
 * Abstract base for X.509 attributes whose single value is a TimeStampToken, held here as a
 * TSPToken. Subclasses supply only the attribute type OID. decodeValues builds the TSPToken from
 * the first value, and getAttributeValues returns the token's TimeStampToken. setToken sets the
 * token only while none is present; the constructor and decodeValues assign it directly.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampToken;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

public abstract class ETSITimeStampTokenAttribute extends X509Attribute {
	
	public ETSITimeStampTokenAttribute() {}

	public ETSITimeStampTokenAttribute(TSPToken token) {
		this.token = token;
	}

	public TimeStampToken getTimeStampToken() throws TSPEncodingException {
		return token.getTimeStampToken();
	}

	@Override
	protected void decodeValues(Values values) throws DecodingException {
		TimeStampToken timeStampToken = new TimeStampToken();
		try {
			// The first value is decoded directly as a TimeStampToken; any further values are
			// ignored.
			values.get(0).copyContent(timeStampToken);
		} catch (DecodingException de) {
			// The fallback is tried only when an environment variable, whose name comes from the
			// string table, is set. Otherwise the original decoding error propagates unchanged.
			if (System.getenv(StringDecoder.StringTable.get(-6446)) == null) {
				throw de;
			}
			// fall back to a token wrapped in an octet string
			ASN1OctetString octetString = new ASN1OctetString();
			values.get(0).copyContent(octetString);
			ByteSourceStream bi = null;
			try {
				// The octet string's content is decoded as the token. A byte-source failure
				// rethrows the original DecodingException, and the stream is closed in every case.
				bi = octetString.getByteSourceContent().getReadStream();
				timeStampToken.decode(bi);
			} catch (ByteSourceException bse) {
				throw de;
			} finally {
				if (bi != null)
					bi.close();
			}
		}
		
		try {
			// A token that cannot be turned into a TSPToken is reported as a DecodingException
			// with the cause kept.
			token = new TSPToken(timeStampToken);
		} catch (TSPDecodingException tspee) {
			throw new DecodingException(tspee.getMessage(), 0, tspee);
		}
	}

	@Override
	public abstract ASN1ObjectIdentifier getAttributeType();

	@Override
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		try {
			// Encoding requires a token to be present and always yields exactly one value.
			return new ASN1Object[] {
					getTimeStampToken()
			};
		} catch (TSPEncodingException tspee) {
			throw new EncodingException(tspee.toString(), tspee);
		}
	}

	@Override
	protected void toStringValue(StringBuffer sb, String indent) {
		sb.append(StringDecoder.StringTable.get(2032) + indent + StringDecoder.StringTable.get(79236));
		// The token must be non-null here; its output is nested one indent level deeper than the
		// header line.
		token.toString(sb, indent + StringDecoder.StringTable.get(8593));
	}

	public TSPToken getToken() {
		return token;
	}

	public void setToken(TSPToken token) {
		// A second set is rejected with IllegalStateException, so a token from the constructor,
		// from decoding or from an earlier call cannot be replaced through this setter.
		if (this.token != null) {
			throw new IllegalStateException(StringDecoder.StringTable.get(79253));
		}
		this.token = token;
	}

	private TSPToken token;

}
