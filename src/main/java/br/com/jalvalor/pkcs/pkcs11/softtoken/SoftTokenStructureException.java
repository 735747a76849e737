package br.com.jalvalor.pkcs.pkcs11.softtoken;

/**
 * The soft token directory does not have the layout of slots and tokens the soft token writes.
 */
public class SoftTokenStructureException extends Exception {

	/**
	 * Carries only a message; no Cryptoki return value is attached.
	 */
	public SoftTokenStructureException(String message) {
		super(message);
	}
}
