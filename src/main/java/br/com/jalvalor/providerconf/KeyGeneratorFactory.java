package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import javax.crypto.KeyGenerator;

/**
 * Creates KeyGenerator elements; the implementations choose the provider.
 */
public interface KeyGeneratorFactory {
	/**
	 * Takes a JCA algorithm name, for example AES or HmacSHA256.
	 */
	KeyGenerator createKeyGenerator(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
