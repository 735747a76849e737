package br.com.jalvalor.sdk.xmldsig.xades.envelope;

/**
 * Exception for a property which was already signed.
 * 
 */
public class PropertySignedException extends Exception {

	/**
	 * Default constructor of Exception.
	 */
	public PropertySignedException() {
		// Signals an operation on a property that was already signed.
		super();
	}

	/**
	 * Constructor of Exception.
	 * @param message Cause or message.
	 */
	public PropertySignedException(String message) {
		// The message describes the signed property.
		super(message);
	}

	/**
	 * Constructor of Exception.
	 * @param cause Cause.
	 */
	public PropertySignedException(Throwable cause) {
		// Wraps another failure as the cause.
		super(cause);
	}

	/**
	 * Constructor of Exception.
	 * @param message Cause or message.
	 * @param cause Cause.
	 */
	public PropertySignedException(String message, Throwable cause) {
		// Keeps both the message and the original cause.
		super(message, cause);
	}
}
