/*
 * Reports how a time-stamp token fails to match its request. TokenRequestMatchValidator throws it
 * with the request and the ErrorCode for the first failed check, in the order message imprint,
 * policy, nonce, then certificate presence.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;
import br.com.jalvalor.pkix.tsp.TSPRequest;

/**
 * Exceção lançada quando o token não foi criado em resposta à requisição.
 */
public class TokenRequestMismatchException extends ValidatorException
{
	private final TSPRequest request;
	private final Object error;
	
	public TokenRequestMismatchException(TSPRequest request, ErrorCode error)
	{
		this.request = request;
		this.error = error;
	}
	
	public TSPRequest getRequest()
	{
		return request;
	}
	
	public Object getError()
	{
		return error;
	}
	
	public String getMessage()
	{
		// When the error code is null, the superclass message is returned instead.
		return error != null ? error.toString() : super.getMessage();
	}
	
	static class ErrorCode extends TSPException.ErrorCodeEnum
	{
		public ErrorCode(String message) { super(message); }
	}	
	
	/**
	 * Each code's text is fetched from StringTable once, when the class is initialized;
	 * MISSING_NONCE applies when the request has a nonce and the token has none, and
	 * CERTSET_PRESENT applies when the request did not ask for certificates.
	 */
	public static final ErrorCode MISMATCH_MESSAGE_IMPRINT = new ErrorCode(StringTable.get(78958));
	public static final ErrorCode MISMATCH_POLICY = new ErrorCode(StringTable.get(78983));
	public static final ErrorCode MISMATCH_NONCE = new ErrorCode(StringTable.get(78999));
	public static final ErrorCode MISSING_NONCE = new ErrorCode(StringTable.get(79014));
	public static final ErrorCode CERTSET_PRESENT = new ErrorCode(StringTable.get(79028));
	public static final ErrorCode CERT_ABSENT = new ErrorCode(StringTable.get(79044));
}
