package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

/**
 * Creates SecureRandom elements.
 * 
 *  
 */
public class SimpleSecureRandomFactory implements SecureRandomFactory, Serializable {
    /**
     * Used only by the no-argument createSecureRandom(). The overload taking an algorithm ignores
     * it.
     */
    private String algName;
    /**
     * Null selects CryptoFactory's provider-less overload in both createSecureRandom methods.
     */
    private Provider provider;

    /**
     * Creates an SimpleSecureRandomFactory using the specified algorithm and 
     * the first provider to offer that algorithm.
     * 
     * @param algName Algorithm for the SecureRandom element.
     */
    public SimpleSecureRandomFactory(String algName) {
        this.algName = algName;
        this.provider = null;
    }
    
    /**
     * Creates an SimpleSecureRandomFactory using the specified algorithm 
     * and the specified provider.
     * 
     * @param algName Algorithm for the SecureRandom element.
     * @param providerName Name of the JCA Provider to pull the SecureRandom (the provider has 
     * to be already configured on the host system).
     */
    public SimpleSecureRandomFactory(String algName, String providerName) {
        // Security.getProvider returns null for a name that is not installed. That gives the same
        // behaviour as the single-argument constructor.
        this(algName, Security.getProvider(providerName));
    }
    
    /**
     * Creates an SimpleSecureRandomFactory using the specified algorithm and 
     * provider. If <code>provider</code> is <code>null</code>, then the first 
     * provider to offer that algorithm will be used.
     * 
     * @param algName Algorithm for the SecureRandom element.
     * @param provider JCA Provider to pull the SecureRandom (the provider has 
     * to be already configured on the host system).
     */
    public SimpleSecureRandomFactory(String algName, Provider provider) {
        this.algName = algName;
        this.provider = provider;
    }

    /**
     * @see br.com.jalvalor.providerconf.SecureRandomFactory#createSecureRandom()
     */
    public SecureRandom createSecureRandom() throws NoSuchAlgorithmException, NoSuchProviderException {
        // A non-null provider is used directly. Otherwise the choice of provider is left to
        // CryptoFactory's overload without one.
        if (provider != null) {
            return CryptoFactory.getFactory().createSecureRandom(algName, provider);
        }
        return CryptoFactory.getFactory().createSecureRandom(algName);
    }
    
    /**
     * @see br.com.jalvalor.providerconf.SecureRandomFactory#createSecureRandom(java.lang.String)
     */
    public SecureRandom createSecureRandom(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Same provider rule as the no-argument method, but the algorithm comes from the argument
        // rather than algName.
        if (provider != null) {
            return CryptoFactory.getFactory().createSecureRandom(algorithm, provider);
        }
        return CryptoFactory.getFactory().createSecureRandom(algorithm);
    }

}
