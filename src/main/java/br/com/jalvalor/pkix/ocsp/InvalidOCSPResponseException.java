/*
 * Signals an OCSP response rejected for one of five reasons, each identified by an integer code
 * that selects its message.
 */
package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

/**
 * Exception for invalid OCSP responses.
 */
public class InvalidOCSPResponseException extends OCSPException {

	private static final long serialVersionUID = -2700329316120656L;
	
	public static final int INVALID_RESPONSE_AMOUNT = 0;

	public static final int NOT_RECENT = 1;
	
	public static final int NEWER_INFO_AVAILABLE = 2;

	public static final int UNMATCH_RESPONSE = 3;

	public static final int UNRELIABLE_RESPONSE = 4;	
	
	public static final int UNKNOW_ERROR = -1;
	
	private int error;
	
	/**
	 * Indexed by the error constants, so the order must match INVALID_RESPONSE_AMOUNT through
	 * UNRELIABLE_RESPONSE.
	 */
	private static final String[] errorMessages = new String[] {
		
			StringTable.get(-14063),
		
			StringTable.get(-14035),
		
			StringTable.get(-13997),

			StringTable.get(-13957),
						
			StringTable.get(-13886) 
	};
	
	public InvalidOCSPResponseException(int error) {
		
		super(getErrorMessage(error));
			
		// Codes outside 0..4, including UNKNOW_ERROR itself, are stored as UNKNOW_ERROR; for
		// example new InvalidOCSPResponseException(7) gets the generic message and getError
		// returns -1.
		this.error = (error < 0 || error >= errorMessages.length) ? UNKNOW_ERROR : error;
	}
	
	private static String getErrorMessage(int error) {
		
		String message = null;
		
		if (error < 0 || error >= errorMessages.length) {

			message = StringTable.get(-13818);
		}
		else {
			
			message = errorMessages[error];
		}
		
		return message;
	}
	
	public int getError() {
		
		return error;
	}
}
