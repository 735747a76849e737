package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.KeyPairGenerator;

/**
 * Creates KeyPairGenerator elements; the implementations choose the provider.
 */
public interface KeyPairGeneratorFactory {
	/**
	 * Takes a JCA algorithm name, for example RSA or EC.
	 */
	KeyPairGenerator createKeyPairGenerator(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
