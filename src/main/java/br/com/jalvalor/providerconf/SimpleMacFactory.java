package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;

/**
 * Creates Mac elements.
 * 
 *  
 */
public class SimpleMacFactory implements MacFactory, Serializable {
    /**
     * Kept as a name and passed to CryptoFactory on every createMac call, rather than being
     * resolved here.
     */
    private String provider;

    /**
     * Creates an SimpleMacFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the Mac (the provider has 
     * to be already configured on the host system).
     */
    public SimpleMacFactory(String providerName) {
        this.provider = providerName;
    }
 
    /**
     * @see br.com.jalvalor.providerconf.MacFactory#createMac(java.lang.String)
     */
    public Mac createMac(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The stored name is passed through unchanged on every call.
        return CryptoFactory.getFactory().createMac(algorithm, provider);
    }

}
