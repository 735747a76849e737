/*
 * Signals a rejected token signature with one of two error codes and can wrap the underlying
 * cause; getMessage prefers the code's text over the superclass message.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 * Exceção lançada quando a assinatura não é válida.
 */
public class TokenSignatureException extends ValidatorException
{
	private final Object error;
	
	public TokenSignatureException(ErrorCode error)
	{
		this.error = error;
	}
	
	/**
	 * The cause goes to the superclass, while the message still comes from the error code when one
	 * is given.
	 */
	public TokenSignatureException(ErrorCode error, Throwable clause)
	{
		super(clause);
		this.error = error;
	}
	
	public Object getError()
	{
		return error;
	}
	
	
	public String getMessage()
	{
		return error != null ? error.toString() : super.getMessage();
	}
	
	static class ErrorCode extends TSPException.ErrorCodeEnum
	{
		public ErrorCode(String message) { super(message); }
	}	
	
	public static final ErrorCode CERT_EXPIRED_OR_NOT_VALID_YET = new ErrorCode(StringTable.get(79161));
	public static final ErrorCode INVALID_SIGNATURE = new ErrorCode(StringTable.get(79191));
	
}
