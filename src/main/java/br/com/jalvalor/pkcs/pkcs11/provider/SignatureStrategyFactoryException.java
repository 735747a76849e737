package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * The signature chain could not be built from the token's mechanisms.
 */
public class SignatureStrategyFactoryException extends Exception {

	public SignatureStrategyFactoryException(String message) {
		super(message);
	}

	/**
	 * Keeps the failure that stopped the build as the cause.
	 */
	public SignatureStrategyFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
