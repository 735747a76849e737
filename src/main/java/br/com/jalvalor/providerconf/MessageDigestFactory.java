package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.MessageDigest;

/**
 * Creates MessageDigest elements; the implementations choose the provider.
 */
public interface MessageDigestFactory {
	/**
	 * Takes a JCA algorithm name, for example SHA-256.
	 */
	MessageDigest createMessageDigest(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
