package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * A cipher chain could not be built for the key, mode or parameters.
 */
public class ChainFactoryException extends Exception {

	/**
	 * The cipher's init turns this into InvalidKeyException or InvalidAlgorithmParameterException,
	 * keeping it as the cause.
	 */
	public ChainFactoryException(String message) {
		super(message);
	}

	public ChainFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
