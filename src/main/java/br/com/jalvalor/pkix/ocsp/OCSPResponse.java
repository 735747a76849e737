package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

/**
 * Defines the standard OCSP Response.
 */
public class OCSPResponse
{
	private byte []								encoded;
	private br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse	asn1Response;
	private ResponseStatus						status;
	private Response							basicResponse;
	
	static {
		X509ExtensionObject.register(OCSPNonceExtension.OID, OCSPNonceExtension.class);
		X509ExtensionObject.register(OCSPNoCheckExtension.OID, OCSPNoCheckExtension.class);
		CertificateStatusResponse.registerExtensions();
	}
	
	/**
	 * Constructs an OCSP Response based on the given OCSP Response Status.
	 * @param status The Response Status upon which to build the OCSP Response.
	 */
	public OCSPResponse(ResponseStatus status)
	{
		// A status is required because encoding and toString read it without a null check.
		if (status == null)
			throw new IllegalArgumentException(
						StringDecoder.StringTable.getString(-12892));

		this.status = status;
	}
	
	/**
	 * Builds an OCSP Response from an encoded OCSP Response data.
	 * @param encoded The encoded OCSP Response data.
	 * @throws OCSPEncodingException If an occur DER error while decoding the data.
	 */
	public OCSPResponse(byte[] encoded)
		throws OCSPEncodingException, UnknownResponseTypeException
	{
		if (encoded == null)
			throw new IllegalArgumentException(
							StringDecoder.StringTable.getString(-12989));

		br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse ocspResponse = new br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse();
		try
			{
				ocspResponse.decode(encoded);
			}
		catch (DecodingException e)
			{
				throw new OCSPEncodingException(StringDecoder.StringTable.getString(-12966), e);
			}
		// The input bytes are kept, so getEncoded returns them unchanged instead of re-encoding.
		this.encoded = encoded;
		this.decodeAsn1Response(ocspResponse);
	}
	
	/**
	 * Returns the encoded data of this OCSP Response.
	 * @return The encoded data of this OCSP Response.
	 * @throws OCSPEncodingException If the encoding fails or a successful response has no Response set.
	 * @throws OCSPException If the Response could not be converted.
	 */
	public byte[] getEncoded() throws OCSPEncodingException, OCSPException
	{
		if (encoded == null)
		{
			br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse _ocspResponse = buildAsn1Response();

			try
				{
					encoded =_ocspResponse.getBytes();
				}
			catch (EncodingException e)
				{
					throw new OCSPEncodingException(StringDecoder.StringTable.getString(-13078), e);
				}
		}
		return encoded;
	}
	
	private br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse buildAsn1Response() throws OCSPEncodingException, OCSPException
	{
		if (this.asn1Response == null)
		{
			br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse ocspResponse = new br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse();
	
			ocspResponse.setResponseStatus(this.status.getAsn1Status());
			// Only a successful status carries response bytes, and it must have a Response set by
			// then.
			if (status.isSuccessful())
			{
				if (basicResponse == null)
					throw new OCSPEncodingException(StringDecoder.StringTable.getString(-13036));
				ocspResponse.setResponseBytes(basicResponse.getASN1Response());
			}
	
			// The built structure is cached until setResponse replaces the Response.
			this.asn1Response = ocspResponse;
		}
		return asn1Response;
	}
	
	/**
	 * Obtains the ResponseStatus.
	 * @return The ResponseStatus.
	 */
	public ResponseStatus getResponseStatus()
	{
		return this.status;
	}
	
	/**
	 * Obtains the Response Type. The response type can be different when the Response Status is <code>Successful</code>, in all other cases it will return a <code>null</code> object.
	 * @return Response Type Id or null.
	 */
	public String getResponseType()
	{
		String type = null;
		// For a response built from a status rather than decoded, asn1Response stays null until
		// getEncoded runs, so the type is then taken from the Response set.
		if (this.status.isSuccessful())
			type = this.asn1Response != null
					? this.asn1Response.getResponseBytes().getResponseType().toString()
					: String.valueOf(this.basicResponse.getResponseType());
		
		return type;
	}
	
	/**
	 * Obtains the <code>Response</code> object of this OCSP Response.
	 * @return The <code>Response</code> object of this OCSP Response or null in case of a <code>Response Status</code> other than success.
	 */
	public Response getResponse()
	{
		return this.basicResponse;
	}

	/**
	 * Assigns a <code>Response</code> object to this OCSP Response.
	 * <p>
	 * It overrides the existing contents.
	 * </p>
	 * @param response The <code>Response</code> object to the Response.
	 */
	public void setResponse(Response response)
	{
		if (response == null)
			throw new IllegalArgumentException(
					StringDecoder.StringTable.getString(-13328));

		// A Response may only be attached under a successful status, keeping buildAsn1Response
		// consistent.
		if (!status.isSuccessful())
			throw new IllegalStateException(
					StringDecoder.StringTable.getString(-13304));

		this.basicResponse = response;
		this.encoded = null;
		this.asn1Response = null;
	}

	private void decodeAsn1Response(br.com.jalvalor.pkix.ocsp.asn1.OCSPResponse ocspResponse)
			throws UnknownResponseTypeException, OCSPEncodingException
	{
		ResponseStatus status	= new ResponseStatus(ocspResponse.getResponseStatus());
		Response		resp	= null;

		if (status.isSuccessful())
			{
				String responseType = ocspResponse.getResponseBytes().getResponseType().toString();
				// A response type with no known handler is reported as
				// UnknownResponseTypeException rather than decoded.
				resp = Response.createReponseByType(responseType);

				if (resp == null)
					throw new UnknownResponseTypeException(StringDecoder.StringTable.getString(-12924) + responseType + StringDecoder.StringTable.getString(-12908));

				resp.decode(ocspResponse.getResponseBytes());

				this.basicResponse = resp;
			}
		this.asn1Response = ocspResponse;
		
		// The decoded status replaces any earlier one only after decoding has succeeded.
		this.status = status;
	}
	

	/** Prints the object values (unless all bytes are printed) - used for debugging.
	 * @return the String
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "", StringDecoder.StringTable.getString(5110));
		return sb.toString();
	}
	

	/** Prints the object values (unless all bytes are printed) - used for debugging.
	 * @param sb StringBuffer
	 * @param tab String
	 * @param t String
	 */
	public void toString(StringBuffer sb, String tab, String t)
	{
		sb.append(StringDecoder.StringTable.getString(2032));
		sb.append(tab).append(StringDecoder.StringTable.getString(-13353));
		sb.append(tab).append(t).append(StringDecoder.StringTable.getString(-19743)).append(this.status).append(StringDecoder.StringTable.getString(2032));
		// Assumes a successful response has basicResponse set; otherwise this throws
		// NullPointerException.
		if (status.equals(ResponseStatus.SUCCESSFUL))
		{
			sb.append(tab).append(t).append(StringDecoder.StringTable.getString(-13335)).append(this.basicResponse.getResponseType()).append(StringDecoder.StringTable.getString(2032));
			basicResponse.toString(sb, tab + t, t);
		}
		sb.append(tab).append(StringDecoder.StringTable.getString(2078));
	}
}
