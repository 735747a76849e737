package br.com.jalvalor.sdk.identity.exception;

/**
 * Falha ao carregar ou gravar as identidades de um gerenciador.
 */
public class IdentityManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Without a message, getMessage gives the cause's toString.
	 */
	public IdentityManagerException(Throwable cause) {
		super(cause);
	}
}
