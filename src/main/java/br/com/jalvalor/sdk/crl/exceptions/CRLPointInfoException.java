package br.com.jalvalor.sdk.crl.exceptions;

/**
 * Falha ao ler ou gravar os dados de um ponto de distribuição de LCR.
 */
public class CRLPointInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Without a message, getMessage gives the cause's toString.
	 */
	public CRLPointInfoException(Throwable cause) {
		super(cause);
	}
}
