package br.com.jalvalor.pkcs.pkcs11.provider;

public class SignatureStrategyFactoryException extends Exception {

	public SignatureStrategyFactoryException(String message) {
		super(message);
	}

	public SignatureStrategyFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
