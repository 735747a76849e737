package br.com.jalvalor.pkcs.pkcs8;

import strings.StringTable;

import java.security.GeneralSecurityException;

/**
 * Extends GeneralSecurityException so callers can handle it together with JCA failures.
 */
public class PKCS8Exception extends GeneralSecurityException {

	public PKCS8Exception()
	{
			
	}
	
	/**
		Construct a new exception wrapping a cause.
		@param prefix <tt>String</tt> describing the thrown exception.
		@param e The causing <tt>Exception</tt>.
	*/
	public PKCS8Exception(String prefix, Exception e)
	{
		// The message joins the prefix with the cause's message and class name; e must not be
		// null.
		super(prefix + StringTable.get(-28739) + e.getMessage() + StringTable.get(17281) + e.getClass().getName() + StringTable.get(33), e);
	}
	
	public PKCS8Exception(String message)
	{
		super(message);
	}
}
