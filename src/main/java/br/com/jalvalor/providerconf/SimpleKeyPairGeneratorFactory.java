package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

/**
 * Creates KeyPairGenerator elements.
 * 
 *  
 */
public class SimpleKeyPairGeneratorFactory implements KeyPairGeneratorFactory, Serializable {
    /**
     * Resolved once at construction. It is null if the named provider was not installed at that
     * time.
     */
    private Provider provider;

    /**
     * Creates an SimpleKeyPairGeneratorFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the KeyPairGenerator (the provider has 
     * to be already configured on the host system).
     */
    public SimpleKeyPairGeneratorFactory(String providerName) {
        // Security.getProvider returns null for a name that is not installed, so provider may be
        // null.
        this(Security.getProvider(providerName));
    }
    
    /**
     * Creates an SimpleKeyPairGeneratorFactory using the specified provider.
     * 
     * @param provider JCA Provider to pull the KeyPairGenerator (the provider has 
     * to be already configured on the host system).
     */
    public SimpleKeyPairGeneratorFactory(Provider provider) {
        this.provider = provider;
    }

    /**
     * @see br.com.jalvalor.providerconf.KeyPairGeneratorFactory#createKeyPairGenerator(java.lang.String)
     */
    public KeyPairGenerator createKeyPairGenerator(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Passes provider even when it is null; there is no switch to a provider-less overload.
        return CryptoFactory.getFactory().createKeyPairGenerator(algorithm, provider);
    }

}
