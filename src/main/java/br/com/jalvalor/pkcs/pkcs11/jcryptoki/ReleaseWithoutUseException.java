package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

/**
 * Token.release was called by a thread for a token it is not using (not on top of its stack).
 */
public class ReleaseWithoutUseException extends Exception {

	/**
	 * A checked exception, so it must be caught or declared where it is thrown.
	 */
	public ReleaseWithoutUseException(String message) {
		super(message);
	}
}
