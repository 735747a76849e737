/*
 * Holds an error code for a failed check of how the token names its TSA; getMessage returns the
 * code's text, or the superclass message when the code is null.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 * A TSA está identificada de forma diferente
 */
public class TokenTsaFieldException extends ValidatorException
{
	private final Object error;
	
	public TokenTsaFieldException(ErrorCode error)
	{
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

	/**
	 * The three codes are built once at class initialization, each with its text taken from
	 * StringTable.
	 */
	public static final ErrorCode WRONG_CHOICE = new ErrorCode(StringTable.get(78527));
	public static final ErrorCode MISMATCH_FIELD = new ErrorCode(StringTable.get(78540));
	public static final ErrorCode INTERNAL_ERROR = new ErrorCode(StringTable.get(-13404));
}
