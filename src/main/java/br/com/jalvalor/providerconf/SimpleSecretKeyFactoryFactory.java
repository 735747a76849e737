package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.SecretKeyFactory;

/**
 * Creates SecretKeyFactory elements.
 * 
 *  
 */
public class SimpleSecretKeyFactoryFactory implements SecretKeyFactoryFactory, Serializable {
    /**
     * Kept as a name and passed to CryptoFactory on every createSecretKeyFactory call, rather than
     * being resolved here.
     */
    private String provider;

    /**
     * Creates an SimpleSecretKeyFactoryFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the SecretKeyFactory (the provider has 
     * to be already configured on the host system).
     */
    public SimpleSecretKeyFactoryFactory(String providerName) {
        this.provider = providerName;
    }
 
    /**
     * @see br.com.jalvalor.providerconf.SecretKeyFactoryFactory#createSecretKeyFactory(java.lang.String)
     */
    public SecretKeyFactory createSecretKeyFactory(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The stored name is passed through unchanged on every call.
        return CryptoFactory.getFactory().createSecretKeyFactory(algorithm, provider);
    }

}
