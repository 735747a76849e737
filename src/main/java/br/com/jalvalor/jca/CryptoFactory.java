package br.com.jalvalor.jca;

/**
 * Entry point to the factory that creates the JCA engines used by the SDK.
 */
public class CryptoFactory {

	private CryptoFactory() {
	}

	/**
	 * @return the factory that creates the JCA engines.
	 */
	public static ICryptoFactory getFactory() {
		// The per-thread lookup records live in the factory returned here.
		return DefaultCryptoFactory.getInstance();
	}
}
