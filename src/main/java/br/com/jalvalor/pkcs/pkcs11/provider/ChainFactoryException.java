package br.com.jalvalor.pkcs.pkcs11.provider;

public class ChainFactoryException extends Exception {

	public ChainFactoryException(String message) {
		super(message);
	}

	public ChainFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
