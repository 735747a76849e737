package br.com.jalvalor.sdk.identity.exception;

/**
 * Falha ao criar ou decodificar uma identidade.
 */
public class IdentityException extends Exception {

	private static final long serialVersionUID = 1L;

	public IdentityException(String message) {
		super(message);
	}

	/**
	 * Without a message, getMessage gives the cause's toString.
	 */
	public IdentityException(Throwable cause) {
		super(cause);
	}
}
