package br.com.jalvalor.providerconf;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import javax.crypto.KeyAgreement;

/**
 * Creates KeyAgreement elements; the implementations choose the provider.
 */
public interface KeyAgreementFactory {
	/**
	 * Takes a JCA algorithm name, for example DH or ECDH.
	 */
	KeyAgreement createKeyAgreement(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
