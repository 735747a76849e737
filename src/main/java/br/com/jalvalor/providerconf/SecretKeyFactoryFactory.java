package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import javax.crypto.SecretKeyFactory;

/**
 * Creates SecretKeyFactory elements; the implementations choose the provider.
 */
public interface SecretKeyFactoryFactory {
	/**
	 * Takes a JCA algorithm name, for example PBKDF2WithHmacSHA256.
	 */
	SecretKeyFactory createSecretKeyFactory(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
