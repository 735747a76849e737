package br.com.jalvalor.pkcs.pkcs11.provider.query;

public class QueryConstraintChainParserException extends Exception {

	public QueryConstraintChainParserException(String message) {
		super(message);
	}

	public QueryConstraintChainParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
