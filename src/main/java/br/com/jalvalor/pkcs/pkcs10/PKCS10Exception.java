package br.com.jalvalor.pkcs.pkcs10;

import java.security.GeneralSecurityException;

/**
 * Failure to build, encode, decode, sign or verify a PKCS #10 certification request.
 */
public class PKCS10Exception extends GeneralSecurityException {

	public PKCS10Exception(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString().
	 */
	public PKCS10Exception(Throwable cause) {
		super(cause);
	}
}
