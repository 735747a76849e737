package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.UnrecoverableKeyException;

/**
 * A key store alias matched more than one key.
 */
public class MultipleItemsException extends UnrecoverableKeyException {

	/**
	 * Can be thrown from a key store's getKey, which declares UnrecoverableKeyException.
	 */
	private final int count;

	public MultipleItemsException(String message, int count) {
		super(message);
		this.count = count;
	}

	/**
	 * @return how many items matched
	 */
	public int getCount() {
		return count;
	}
}
