package br.com.jalvalor.pkcs.pkcs11.provider.query;

/**
 * A key store alias is not a valid list of "name:value" items.
 */
public class QueryConstraintChainParserException extends Exception {

	public QueryConstraintChainParserException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as an IllegalArgumentException raised while building an item.
	 */
	public QueryConstraintChainParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
