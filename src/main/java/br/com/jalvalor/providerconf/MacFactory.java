package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import javax.crypto.Mac;

/**
 * Creates Mac elements; the implementations choose the provider.
 */
public interface MacFactory {
	/**
	 * Takes a JCA algorithm name, for example HmacSHA256.
	 */
	Mac createMac(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
