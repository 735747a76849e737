package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * A key algorithm name has no Cryptoki key type.
 */
public class KeyTypeMapException extends Exception {

	/**
	 * KeyTranslator turns this into NoSuchAlgorithmException.
	 */
	public KeyTypeMapException(String message) {
		super(message);
	}
}
