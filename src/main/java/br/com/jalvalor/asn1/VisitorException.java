package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/** this exception is thrown by a SequenceVisitor if problems occur inside the visitor*/
public class VisitorException extends Exception {

	/**
	 * Constructor for VisitorException.
	 * @param shortMessage message to be printed
	 */
	public VisitorException(String shortMessage) {
		super(shortMessage);
	    // The license check runs after super because the constructor must call super first.
	    License.checkSDKJava();
	}

	/**
	 * Constructs the exception with a nested exception.
	 * @param shortMessage message to be printed
	 * @param nested the nested exception
	 */
	public VisitorException(String shortMessage, Exception nested) {
		super(shortMessage, nested);
	    License.checkSDKJava();
	}
	
	/**  
	 * Returns the exception that caused this exception.
	 */
	public Exception getNestedException() {
		// The cause is always an Exception here, since only the constructor taking an Exception
		// sets it.
		return (Exception) this.getCause();
	}

}
