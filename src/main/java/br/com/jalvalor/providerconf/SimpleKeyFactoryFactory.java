package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

/**
 * Creates KeyFactory elements.
 * 
 *  
 */
public class SimpleKeyFactoryFactory implements KeyFactoryFactory, Serializable {
    private Provider provider;

    /**
     * Creates an SimpleKeyFactoryFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the KeyFactory (the provider has 
     * to be already configured on the host system).
     */
    public SimpleKeyFactoryFactory(String providerName) {
        // The Provider is resolved once, here. A name that is not installed leaves provider null.
        this(Security.getProvider(providerName));
    }
    
    /**
     * Creates an SimpleKeyFactoryFactory using the specified provider.
     * 
     * @param provider JCA Provider to pull the KeyFactory (the provider has 
     * to be already configured on the host system).
     */
    public SimpleKeyFactoryFactory(Provider provider) {
        this.provider = provider;
    }

    /**
     * @see br.com.jalvalor.providerconf.KeyFactoryFactory#createKeyFactory(java.lang.String)
     */
    public KeyFactory createKeyFactory(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Passes provider even when it is null. SimpleCipherFactory, by contrast, switches to the
        // provider-less overload in that case.
        return CryptoFactory.getFactory().createKeyFactory(algorithm, provider);
    }

}
