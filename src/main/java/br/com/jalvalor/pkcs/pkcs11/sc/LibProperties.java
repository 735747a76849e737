package br.com.jalvalor.pkcs.pkcs11.sc;

/**
 * A source of the mapping from card ATRs to the PKCS#11 libraries that serve the cards.
 */
public interface LibProperties {

	/**
	 * Each entry pairs card ATRs with the libraries that serve them.
	 */
	SCLibInfo[] getLibs();
}
