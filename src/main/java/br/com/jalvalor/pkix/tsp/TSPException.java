/*
 * Base checked exception of the timestamp module, a GeneralSecurityException, plus a nested base
 * for error codes that wrap a string and compare by it.
 */
package br.com.jalvalor.pkix.tsp;

import java.security.GeneralSecurityException;

/**
 * <p>
 * Exception base class for the module. 
 * </p>
 * 
 */

public class TSPException extends GeneralSecurityException {
	private static final long serialVersionUID = 3363263595922014180L;
	
	public TSPException() {
		super();
	}

	public TSPException(String msg) {
		super(msg);
	}

	public TSPException(Throwable cause) {
		super(cause);
	}

	public TSPException(String msg, Throwable cause) {
		super(msg, cause);
	}

  public static abstract class ErrorCodeEnum {
  	
  	private final String value;
  	public ErrorCodeEnum(String theValue) {
  		value = theValue;
  	}
  	
  	public String toString() {
  		return value;
  	}
  	
  	/**
  	 * Codes of different subclasses are equal when their strings match; hashCode uses the same
  	 * string, so the two agree.
  	 */
  	public boolean equals(Object other) {
  		if (!(other instanceof ErrorCodeEnum))
  			return false;
  		
  		if (!value.equals(((ErrorCodeEnum)other).value))
  			return false;
  		
  		return true;		
  	}
  	
  	//hashCode consistent with equals
  	public int hashCode() {
  		return value.hashCode();
  	}
   }	
}
