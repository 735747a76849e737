package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * The token could not generate a key pair; unchecked, as KeyPairGeneratorSpi's methods declare no
 * failure.
 */
public class KeyPairGeneratorException extends RuntimeException {

	public KeyPairGeneratorException(String message) {
		super(message);
	}

	public KeyPairGeneratorException(String message, Throwable cause) {
		// Keeps the token's error as the cause for the caller.
		super(message, cause);
	}
}
