package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * The buffer has no room for the data.
 */
public class ShortDataBufferException extends DataConsumerException {

	/**
	 * Raised when the data would not fit; it carries only a message.
	 */
	public ShortDataBufferException(String message) {
		super(message);
	}
}
