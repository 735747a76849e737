package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * The padding of the last block is not valid.
 */
public class PaddingException extends DataConsumerException {

	/**
	 * Thrown when the padding found in a decrypted last block is malformed.
	 */
	public PaddingException(String message) {
		super(message);
	}
}
