package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * The key wrap strategy could not be made from the parameters.
 */
public class KeyWrapStrategyFactoryException extends Exception {

	public KeyWrapStrategyFactoryException(String message) {
		super(message);
	}

	public KeyWrapStrategyFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
