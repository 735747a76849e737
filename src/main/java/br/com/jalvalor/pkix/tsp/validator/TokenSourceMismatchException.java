/*
 * Reports that the source data does not hash to the token's imprint and keeps the stream that was
 * checked; its message is a fixed StringTable text.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import java.io.InputStream;

public class TokenSourceMismatchException extends ValidatorException 
{	
	private final InputStream source;
	
	public TokenSourceMismatchException(InputStream source)
	{
		this.source = source;
	}
	
	
	public InputStream getSource()
	{
		return source;
	}
	
	public String getMessage()
	{
		return StringTable.get(78685);
	}

}
