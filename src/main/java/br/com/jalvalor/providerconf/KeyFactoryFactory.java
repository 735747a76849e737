package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.KeyFactory;

/**
 * Creates KeyFactory elements; the implementations choose the provider.
 */
public interface KeyFactoryFactory {
	/**
	 * Takes a JCA algorithm name, for example RSA or EC.
	 */
	KeyFactory createKeyFactory(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
