package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * The token could not wrap or unwrap a key.
 */
public class KeyWrapException extends Exception {

	/**
	 * The cipher turns this into InvalidKeyException on wrap and unwrap.
	 */
	public KeyWrapException(String message) {
		super(message);
	}

	public KeyWrapException(String message, Throwable cause) {
		super(message, cause);
	}
}
