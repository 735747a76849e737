package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

/**
 * Creates KeyGenerator elements.
 * 
 *  
 */
public class SimpleKeyGeneratorFactory implements KeyGeneratorFactory, Serializable {
    /**
     * Kept as a name and passed to CryptoFactory on every createKeyGenerator call, rather than
     * being resolved to a Provider here.
     */
    private String provider;

    /**
     * Creates an SimpleKeyGeneratorFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the KeyGenerator (the provider has 
     * to be already configured on the host system).
     */
    public SimpleKeyGeneratorFactory(String providerName) {
        this.provider = providerName;
    }
 
    /**
     * @see br.com.jalvalor.providerconf.KeyGeneratorFactory#createKeyGenerator(java.lang.String)
     */
    public KeyGenerator createKeyGenerator(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The stored name is passed through unchanged on every call.
        return CryptoFactory.getFactory().createKeyGenerator(algorithm, provider);
    }

}
