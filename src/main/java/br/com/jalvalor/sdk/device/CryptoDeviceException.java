package br.com.jalvalor.sdk.device;

import java.security.GeneralSecurityException;

/**
 * Falha ao abrir ou usar um dispositivo criptográfico (arquivo PKCS#12, token, repositório do
 * Mozilla, etc.).
 */
public class CryptoDeviceException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	/**
	 * A GeneralSecurityException, so code catching the JCA's checked failures catches this one
	 * too.
	 */
	public CryptoDeviceException(String message) {
		super(message);
	}

	public CryptoDeviceException(String message, Throwable cause) {
		super(message, cause);
	}

	public CryptoDeviceException(Throwable cause) {
		super(cause);
	}
}
