package br.com.jalvalor.pkcs.pkcs11.provider;

public class KeyWrapStrategyFactoryException extends Exception {

	public KeyWrapStrategyFactoryException(String message) {
		super(message);
	}

	public KeyWrapStrategyFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
