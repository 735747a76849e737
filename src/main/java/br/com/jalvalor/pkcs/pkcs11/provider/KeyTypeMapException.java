package br.com.jalvalor.pkcs.pkcs11.provider;

/* SKELETON */
public class KeyTypeMapException extends Exception {

	public KeyTypeMapException(String message) {
		super(message);
	}

	public KeyTypeMapException(String message, Throwable cause) {
		super(message, cause);
	}
}
