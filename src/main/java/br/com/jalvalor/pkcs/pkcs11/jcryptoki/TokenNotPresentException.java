package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

/**
 * The slot holds no token.
 */
public class TokenNotPresentException extends Exception {

	/**
	 * A checked exception, so callers must handle an empty slot.
	 */
	public TokenNotPresentException(String message) {
		super(message);
	}
}
