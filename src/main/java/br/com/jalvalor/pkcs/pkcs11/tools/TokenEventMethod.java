package br.com.jalvalor.pkcs.pkcs11.tools;

/**
 * A way of learning that the token of a slot may have changed; it tells its listeners.
 */
public interface TokenEventMethod {

	/**
	 * Each added listener is called through tokenStatusChanged.
	 */
	void addListener(TokenEventMethodListener listener);

	void removeListener(TokenEventMethodListener listener);
}
