package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

/**
 * A failed soft token operation. It carries the Cryptoki return value the caller hands back; a
 * failure built without one reports CKR_GENERAL_ERROR.
 */
public class SoftTokenException extends Exception {

	/**
	 * The one-argument constructor always supplies CKR_GENERAL_ERROR; the two-argument one stores
	 * whatever it is given.
	 */
	private final ReturnValue returnValue;

	public SoftTokenException(String message) {
		this(message, new ReturnValue(ReturnValue.GENERAL_ERROR));
	}

	public SoftTokenException(String message, ReturnValue returnValue) {
		super(message);
		this.returnValue = returnValue;
	}

	public ReturnValue getReturnValue() {
		return returnValue;
	}
}
