/*
 * Checked exception for signing failures, built either directly or through createException, which
 * turns one of four error codes into a localized message from the application bundle.
 */
package br.com.jalvalor.sdk.app.util.exception;

import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

public class SigningProcessException extends Exception {

	private static final long serialVersionUID = 7495791899599022864L;

	/**
	 * Codes 1 to 4 are the only ones createException maps to a message.
	 */
	public static final int POLICY_SIGNATURE_FAILURE = 1;
	public static final int TEMPORARY_SIGNATURE = 2;
	public static final int XML_PARSE_ERROR = 3;
	public static final int FILE_READING_ERROR = 4;

	public SigningProcessException(Exception e) {
		super(e);
	}

	public SigningProcessException(String message, Exception e) {
		super(message, e);
	}

	public SigningProcessException(String message) {
		super(message);
	}

	public static SigningProcessException createException(int errorCode) {
	        return createException(errorCode, null);
	}

	public static SigningProcessException createException(int errorCode, Exception nestedException) {
		String message = null;
		AppResourceBundle bundle = AppResourceBundle.getInstance();

		switch (errorCode) {
		case POLICY_SIGNATURE_FAILURE:
			message = bundle.getString("POLICY_SIGNATURE_FAILURE");
			break;
		case TEMPORARY_SIGNATURE:
			message = bundle.getString("TEMPORARY_SIGNATURE");
			break;
		case XML_PARSE_ERROR:
			message = bundle.getString("XML_PARSE_ERROR");
			break;
		case FILE_READING_ERROR:
			message = bundle.getString("FILE_READING_ERROR");
			break;
		}
	
		SigningProcessException instance;
		// A known code uses the localized message, plus the nested exception when one is given. An
		// unknown code such as 0 wraps only nestedException, so passing null as well gives an
		// exception with no message and no cause.
		if (message != null) {
			if (nestedException != null) {
				instance = new SigningProcessException(message, nestedException);
			} else {
				instance = new SigningProcessException(message);
			}
		} else {
			instance = new SigningProcessException(nestedException);
		}
		return instance;
	}
}
