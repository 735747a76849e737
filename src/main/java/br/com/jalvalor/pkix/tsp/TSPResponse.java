package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampResp;
import br.com.jalvalor.pkix.tsp.validator.ResponseTokenPresenceValidator;
import br.com.jalvalor.pkix.tsp.validator.ResponseValidator;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;

/**
 * RFC3161 series time-stamping response data. 
 * The TimeStampResp structure includes information related to a success/failure
 * indication for the request and possibly a token which includes the date/time
 * stamp. If a token is present in the response, there is no facility for the
 * transmission or retrieval of the token independent of the TimeStampResp
 * structure. 
 * 
 * <pre>
 * TimeStampResp ::= SEQUENCE  {
 *		status          PKIStatusInfo,
 *		timeStampToken  TimeStampToken     OPTIONAL }
 * </pre>
 * 
 * 
 * @see {@link ResponseMessage}
 * @see {@link ResponseValidator}
 * @see {@link TSPStatusInfo}
 * @see {@link TSPFailureInfo}
 * @see {@link TSPToken}
 *
 */
public class TSPResponse implements ResponseMessage {
	
	private TSPStatusInfo statusInfo;
	private TSPToken token;

	/**
	 * Instantiates an error response for the informed status.
	 * @param statusInfo error status information if any.
	 * @throws IllegalArgumentException when the response fails the token presence validation.
	 */
	public TSPResponse(TSPStatusInfo statusInfo) throws IllegalArgumentException {
		// A null token is only accepted when the presence validator allows it for this status.
		this(statusInfo, null);
	}

	/**
	 * Instantiates a successful/granted response for the informed token.
	 * <p>
	 * Note that a successful response will throw an exception if token was not indicated.
	 * 
	 * @param statusInfo successful status, possibly: {@link TSPStatus#GRANTED} or {@link TSPStatus#GRANTED_WITH_MODS}.
	 * @param token the time stamping info, which is mandatory to successful response creation.
	 * @throws IllegalArgumentException if the response fails the token presence validation.
	 */
	public TSPResponse(TSPStatusInfo statusInfo, TSPToken token) throws IllegalArgumentException {
		// Fields are set before validation because the validator reads them through this object.
		this.statusInfo=statusInfo;
		this.token=token;

		try {
			// Validation failures become IllegalArgumentException with the validator's message
			// only; the cause is dropped.
			new ResponseTokenPresenceValidator().validateResponse(this);
		} catch (ValidatorException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Unlike the byte-array path, the token is built with receiverCheck off, and no presence
	 * validation is run on decoded responses.
	 */
	public TSPResponse(TimeStampResp target) throws TSPDecodingException {
		load(target, false);
	}


	/**
	 * Instantiate a time stamp response from the given array of bytes, in DER 
	 * format, containing PKCS7 data.
	 * This constructor is the same as calling {@link TSPResponse#TSPResponse(byte[], boolean)}
	 * with <b>receiverCheck</b> set to false.
	 * 
	 * @param encoded the DER "response content" content to parse. 
	 **** WARN NOT WIPPED always wipe buffer after passing as parameter ***
	 * @throws IllegalArgumentException if it has no data to parse.
	 * @throws TSPDecodingException if an error occurs while initializing this response.
	 * @see TSPResponse#TSPResponse(byte[], boolean)
	 */
	public TSPResponse(byte encoded[]) throws IllegalArgumentException, TSPDecodingException {
		this(encoded, false);
	}

	/**
	 * Instantiate a time stamp response from the given array of bytes, in DER 
	 * format, containing PKCS7 data.
	 * The receiverCheck flag is passed on to the {@link TSPToken} built from
	 * the response, if any.
	 * 
	 * @param encoded the DER "response content" content to parse. 
	 **** WARN NOT WIPPED always wipe buffer after passing as parameter ***
	 * @param receiverCheck the receiver check flag for the token.
	 * @throws IllegalArgumentException if it has no data to parse.
	 * @throws TSPDecodingException if an error occurs while initializating this response.
	 */
	public TSPResponse(byte encoded[], boolean receiverCheck) throws IllegalArgumentException, TSPDecodingException {
		// verifica se a resposta existe
		if ( encoded == null ) 
			throw new IllegalArgumentException(StringTable.get(-12989));

		// Decoding failures keep their cause in TSPDecodingException; the caller's buffer is not
		// cleared here.
		TimeStampResp target = new TimeStampResp();
		try {
			target.decode(encoded);
		} catch (DecodingException e) {
			throw new TSPDecodingException(e);
		}

		load(target, receiverCheck);
	}

	
	/**
	 * The status is always decoded; the token only when present, so token stays null for error
	 * responses.
	 */
	private void load(TimeStampResp target, boolean receiverCheck) throws TSPDecodingException {
		statusInfo = new TSPStatusInfo(target.getStatus());
		
		if ( target.hasTimeStampToken() ) 
			token = new TSPToken(target.getTimeStampToken(), receiverCheck);
	}
	
	@Override
	public byte [] getEncoded() throws TSPEncodingException {
		// Each call builds a fresh default CMS configuration for encoding the token.
		return this.getEncoded(new CMSProviderConfiguration());
	}
	/**
	 * Creates an equivalent ASN.1 {@link TimeStampResp} representation for 
	 * this response object and DER-encodes it.  
	 * 
	 * @param configuration a CMS configuration that could be used to encode content signatures.
	 * @return a DER-encoded data object
	 * @throws TSPEncodingException if the TimeSTampResp can not be encoded or DER-encoded.
	 */
	public byte [] getEncoded(CMSProviderConfiguration configuration) throws TSPEncodingException {
		try {
			return getTimeStampResp(configuration).getBytes();
		} catch (EncodingException e) {
			throw new TSPEncodingException(e);
		}
	}
	
	/**
	 * Creates an equivalent ASN.1 representation ({@link TimeStampResp} object) for this response object.
	 * <p>
	 * This means creates a new ASN.1 time-stamp resp and populate its 
	 * fields using their equivalent or instantiated objects;
	 * 
	 * @return a new {@link TimeStampResp} ASN.1 object
	 * @throws TSPEncodingException if a TimeSTampResp can not be encoded.
	 */
	public TimeStampResp getTimeStampResp() throws TSPEncodingException {
		return getTimeStampResp(new CMSProviderConfiguration());
	}
	
	/**
	 * Creates an equivalent ASN.1 representation for this response object.
	 * <p>
	 * <p>This means creates a new ASN.1 time-stamp resp and populate its 
	 * fields using their equivalent or instantiated objects;
	 * 
	 * @param configuration a CMS configuration that could be used to encode content signatures.
	 * @return a new {@link TimeStampResp} ASN.1 object
	 * @throws TSPEncodingException if a TimeStampResp can not be encoded.
	 */
	public TimeStampResp getTimeStampResp(CMSProviderConfiguration configuration) throws TSPEncodingException {
		TimeStampResp target = new TimeStampResp();

		// Throws NullPointerException when statusInfo is null, which the constructors do not
		// forbid.
		target.setStatus(statusInfo.getPKIStatusInfo());
		if ( hasToken() ) 
			target.setTimeStampToken(token.getTimeStampToken(configuration));

		return target;
	}


	
	/**
	 * Validates this response using the default {@link ResponseTokenPresenceValidator}
	 * 
	 * @throws ValidatorException if failed to pass on the most basic validation
	 *
	 * @see {@link ResponseTokenPresenceValidator}.
	 */
	public void validate() throws ValidatorException {
		validate(new ResponseTokenPresenceValidator());
	}

	/**
	 * Verifica se a resposta atende aos requisitos do validador informado
	 * 
	 * @param validator the validator to operate
	 * @throws ValidatorException if failed to pass the validation
	 * 
	 * @see {@link ResponseTokenPresenceValidator}.
	 */
	public void validate(ResponseValidator validator) throws ValidatorException {
		validator.validateResponse(this);
	}

	/**
	 * @return the status of the TimeStampResp container
	 */
	public TSPStatusInfo getStatusInfo() {
		return statusInfo;
	}


	public TSPToken getToken() {
		return token;
	}


	/**
	 * @return true if this TimeStampResp has a time stamp token
	 */
	public boolean hasToken() {
		return token!=null;
	}


	/**
	 * The token info is taken from the internal token, see {@link TSPToken#getTokenInfo()}
	 * @return an object holding Time Stamp signature data 
	 */
	public TSPTokenInfo getTokenInfo() {
		// Throws NullPointerException when the response carries no token; check hasToken first.
		return token.getTokenInfo();
	}


	
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}


	public void toString(StringBuffer out, String indent) {
		out.append(StringTable.get(79699));
		out.append(indent+StringTable.get(79718));
		statusInfo.toString(out, indent+StringTable.get(8593));
		out.append(StringTable.get(2032));
		if ( hasToken() ) {
			out.append(indent+StringTable.get(79728));
			token.toString(out, indent+StringTable.get(8593));
			out.append(StringTable.get(2032));
		}
		out.append(indent+StringTable.get(74910));
	}



}
