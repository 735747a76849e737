/*
 * Checked exception that PolicyManager throws when the policies list has expired, the policies
 * folder is missing, or no policy found supports the certificate.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil.manager;

public class PolicyManagerException extends Exception {


	private static final long serialVersionUID = -683031791648252207L;
	
	public PolicyManagerException(){
		super();
	}
	
	public PolicyManagerException(String message){
		super(message);
	}
	
	public PolicyManagerException(Throwable cause){
		super(cause);
	}
	
	/**
	 * PolicyManager uses this form when an incomplete certificate chain stops policy selection,
	 * keeping the original exception as the cause.
	 */
	public PolicyManagerException(String message, Throwable cause){
		super(message,cause);
	}
}
