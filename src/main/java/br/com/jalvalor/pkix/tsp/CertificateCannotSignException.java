package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import java.security.cert.CertificateException;

/**
 * This exception is thrown when the certificate cannot be used to generate tokens.
 * 
 */

@SuppressWarnings("serial")
public class CertificateCannotSignException extends TSPException {
	/**
	 * base certificate wrong extended key usage
	 */
	public static final ErrorCode WRONG_EXTENDED_KEY_USAGE = new ErrorCode(StringTable.get(78452));

	/**
	 * base certificate has expired or is not valid yet
	 */
	public static final ErrorCode CERT_EXPIRED_OR_NOT_VALID_YET = new ErrorCode(StringTable.get(79161));
	
	/**
	 * Declared as Object although both constructors take an ErrorCode, so callers must cast the
	 * result of getError.
	 */
	private final Object error;

	/** 
	 * Constructor
	 * @param error
	 */
	public CertificateCannotSignException(ErrorCode error) {
		this.error = error;
	}

	/**
	 * Constructor
	 * @param error
	 * @param cause
	 */
	public CertificateCannotSignException(ErrorCode error, CertificateException cause) {
		super(cause);
		this.error = error;
	}

	/**
	 * Return the contained error code.
	 * @return The error field
	 */
	public Object getError() {
		return error;
	}

	/**
	 * Get the message for this exception
	 */
	@Override
	public String getMessage() {
		// The message comes only from the error code; the cause's message is never used, and a
		// null code yields a null message.
		return error != null ? error.toString() : null;
	}

	/**
	 * Get the cause encapsulated in this exception.
	 * @return The exception thrown by the JCA API.
	 */
	public CertificateException getCertificateException() {
		// The one-argument constructor sets no cause, so this returns null for exceptions built
		// without a CertificateException.
		return (CertificateException) getCause();
	}

	/**
	 * Equality of codes is by string value, inherited from ErrorCodeEnum, not by identity.
	 */
	static class ErrorCode extends ErrorCodeEnum
	{
		public ErrorCode(String value) {
			super(value);
		}
	}
}
