/*
 * Wraps encapsulated PKI bytes as an OCSP value element and decodes them into an OCSPResponse on
 * first request, keeping the decoded response for later calls.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.ocsp.OCSPEncodingException;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.UnknownResponseTypeException;

public class EncapsulatedOCSPValue extends EncapsulatedPKIDataType {
	public static String Type = I.I_2.I(101975);

	private OCSPResponse ocsp;

	public EncapsulatedOCSPValue() {
		super(Type);
	}

	public EncapsulatedOCSPValue(byte[] pkiData) {
		super(Type, pkiData);
	}

	/**
	 * Decode the OCSPResponse. 
	 * @return OCSPResponse
	 * @throws DecodingException
	 * @throws UnknownResponseTypeException
	 * @throws OCSPEncodingException
	 */
	public OCSPResponse getOCSP() throws DecodingException,
		UnknownResponseTypeException, OCSPEncodingException {
		// Only a successful decode is cached; any of the three exceptions leaves the field null,
		// so a later call parses the bytes again.
		if(ocsp != null)
			return ocsp;
		ocsp = new OCSPResponse(getPkiData());
		return ocsp;
	}

}
