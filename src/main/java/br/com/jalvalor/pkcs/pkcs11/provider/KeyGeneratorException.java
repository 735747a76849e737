package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * The token could not generate a secret key; unchecked, as KeyGeneratorSpi's methods declare no
 * failure.
 */
public class KeyGeneratorException extends RuntimeException {

	public KeyGeneratorException(String message) {
		super(message);
	}

	public KeyGeneratorException(String message, Throwable cause) {
		// Keeps the token's error as the cause for the caller.
		super(message, cause);
	}
}
