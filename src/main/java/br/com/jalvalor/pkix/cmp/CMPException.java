package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

/**
 * This class represents any exception thrown during the
 * cmp process. It can return, if any, the nested exception, throwed 
 * by the method <code>getNestedException()</code>.
 */
public class CMPException extends java.lang.Exception{
	
	/**
	 * Constructs an CMPException with a detail message.
	 * @param	message	The detail message
	 */
	public CMPException(String message){
		super(message);
	}

	/**
	 * Constructs an CMPException with a detail message.
	 * @param	message	the detail message
	 * @param	nested	the nested Throwable object
	 */
	public CMPException(String message, Throwable nested){
		super(message + StringTable.lookup(1705) + nested.getMessage() + StringTable.lookup(33), nested);	
	}
	 
	/**
	 * Constructs an exception based on the original exception
	 * @param nested	the nested Throwable object
	 */
	public CMPException(Throwable nested){
		super(nested.getMessage(), nested);
	}	

	/**
	 * Returns the nested exception, if there is one.
	 * @return	The nested exception.
	 */
	public Throwable getNestedException(){
		return getCause();
	}

}
