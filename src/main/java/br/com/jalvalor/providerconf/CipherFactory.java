package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Creates Cipher elements and carries a parameter spec for the callers that set one.
 */
public interface CipherFactory {
	/**
	 * NoSuchPaddingException means the transformation names a padding the chosen provider does not
	 * offer.
	 */
	Cipher createCipher(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException,
			NoSuchProviderException;

	/**
	 * createCipher takes no spec; callers read it back here to initialise their cipher.
	 */
	void setAlgParamSpec(AlgorithmParameterSpec algParamSpec);

	AlgorithmParameterSpec getAlgParamSpec();

	/**
	 * @return the provider the ciphers come from, or null when none is fixed.
	 */
	Provider getProvider();
}
