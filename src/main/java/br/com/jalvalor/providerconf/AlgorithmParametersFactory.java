package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.AlgorithmParameters;

/**
 * Creates AlgorithmParameters elements; the implementations choose the provider.
 */
public interface AlgorithmParametersFactory {
	/**
	 * NoSuchProviderException means the provider an implementation names is not installed.
	 */
	AlgorithmParameters createAlgorithmParameters(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
