package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * A block could not be transformed (too long, wrong format).
 */
public class TransformException extends DataConsumerException {

	public TransformException(String message) {
		super(message);
	}

	/**
	 * This form keeps the underlying cause, such as an encoding failure.
	 */
	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
