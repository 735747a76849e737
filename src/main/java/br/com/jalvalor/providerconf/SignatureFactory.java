package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

/**
 * Creates Signature elements; the implementations choose the provider.
 */
public interface SignatureFactory {
	/**
	 * Takes a JCA algorithm name, for example SHA256withRSA.
	 */
	Signature createSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
