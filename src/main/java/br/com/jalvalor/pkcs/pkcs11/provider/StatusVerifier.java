package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * Tells whether an engine can serve with the token of a context.
 */
public interface StatusVerifier {

	/**
	 * A false result means the engine cannot serve with this token.
	 */
	boolean getStatus(TokenContext tokenContext);
}
