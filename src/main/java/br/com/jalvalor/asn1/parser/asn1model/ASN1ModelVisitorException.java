package br.com.jalvalor.asn1.parser.asn1model;

/**
 * Classe da exceção genérica utilizada nos visitors do modelo de dados
 */

public class ASN1ModelVisitorException extends Exception {

	/**
	 * Construtor da classe
	 * @param message mensagem da exceção
	 */
	public ASN1ModelVisitorException(final String message) {
		// Only a message is kept; no cause is chained.
		super(message);
	}

}
