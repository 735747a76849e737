package br.com.jalvalor.pkcs.pkcs11.sc;

/**
 * Told every second whether a card is present in the reader it listens to.
 */
public interface SCCryptokiListener {

	/**
	 * tokenPresent is true while a card is in the reader.
	 */
	void statusChanged(boolean tokenPresent);
}
