package br.com.jalvalor.pkix.cms;

import java.security.GeneralSecurityException;

/**
 * Raised when a CMS message cannot be built, encoded, decoded or verified.
 */
public class CMSMessageException extends GeneralSecurityException {

	/**
	 * Keep this value fixed unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Callers catching GeneralSecurityException also catch this exception.
	 */
	public CMSMessageException(String message) {
		super(message);
	}

	public CMSMessageException(Throwable cause) {
		super(cause);
	}

	public CMSMessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
