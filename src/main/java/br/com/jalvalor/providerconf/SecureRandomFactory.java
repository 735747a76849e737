package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * Creates SecureRandom elements; the implementations choose the algorithm and provider.
 */
public interface SecureRandomFactory {
	/**
	 * @return a SecureRandom of the factory's own algorithm.
	 */
	SecureRandom createSecureRandom() throws NoSuchAlgorithmException, NoSuchProviderException;

	/**
	 * Takes a JCA algorithm name, for example SHA1PRNG, in place of the factory's own.
	 */
	SecureRandom createSecureRandom(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
