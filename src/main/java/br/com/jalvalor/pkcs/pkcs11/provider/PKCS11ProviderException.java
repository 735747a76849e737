package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * The provider could not be set up over the token.
 */
public class PKCS11ProviderException extends Exception {

	/**
	 * Thrown by the provider for a null token, or when no token is present in the slot.
	 */
	public PKCS11ProviderException(String message) {
		super(message);
	}
}
