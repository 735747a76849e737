package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;

/**
 * Creates Signature elements.
 * 
 *  
 */
public class SimpleSignatureFactory implements SignatureFactory, Serializable {
    /**
     * Resolved once at construction. It is null if the named provider was not installed at that
     * time.
     */
    private Provider provider;

    /**
     * Creates an SimpleSignatureFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the Signature (the provider has 
     * to be already configured on the host system).
     */
    public SimpleSignatureFactory(String providerName) {
        // Security.getProvider returns null for a name that is not installed, so provider may be
        // null.
        this(Security.getProvider(providerName));
    }
    
    /**
     * Creates an SimpleSignatureFactory using the specified provider.
     * 
     * @param provider JCA Provider to pull the Signature (the provider has 
     * to be already configured on the host system).
     */
    public SimpleSignatureFactory(Provider provider) {
        this.provider = provider;
    }

    /**
     * @see br.com.jalvalor.providerconf.SignatureFactory#createSignature(java.lang.String)
     */
    public Signature createSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Passes provider even when it is null; there is no switch to a provider-less overload.
        return CryptoFactory.getFactory().createSignature(algorithm, provider);
    }

}
