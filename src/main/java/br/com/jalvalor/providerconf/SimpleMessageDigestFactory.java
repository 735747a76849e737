package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

/**
 * Creates MessageDigest elements.
 * 
 *  
 */
public class SimpleMessageDigestFactory implements MessageDigestFactory, Serializable {
    /**
     * Resolved once at construction. It is null if the named provider was not installed at that
     * time.
     */
    private Provider provider;

    /**
     * Creates an SimpleMessageDigestFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the MessageDigest (the provider has 
     * to be already configured on the host system).
     */
    public SimpleMessageDigestFactory(String providerName) {
        // Security.getProvider returns null for a name that is not installed, so provider may be
        // null.
        this(Security.getProvider(providerName));
    }
    
    /**
     * Creates an SimpleMessageDigestFactory using the specified provider.
     * 
     * @param provider JCA Provider to pull the MessageDigest (the provider has 
     * to be already configured on the host system).
     */
    public SimpleMessageDigestFactory(Provider provider) {
        this.provider = provider;
    }

    /**
     * @see br.com.jalvalor.providerconf.MessageDigestFactory#createMessageDigest(java.lang.String)
     */
    public MessageDigest createMessageDigest(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Passes provider even when it is null; there is no switch to a provider-less overload.
        return CryptoFactory.getFactory().createMessageDigest(algorithm, provider);
    }

}
