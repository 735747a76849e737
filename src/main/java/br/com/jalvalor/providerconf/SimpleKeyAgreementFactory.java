package br.com.jalvalor.providerconf;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyAgreement;

/**
 * Creates KeyAgreement elements.
 * 
 *  
 */
public class SimpleKeyAgreementFactory implements KeyAgreementFactory, Serializable {
    /**
     * Kept as a name and passed to CryptoFactory on every createKeyAgreement call, rather than
     * being resolved to a Provider here.
     */
    private String provider;

    /**
     * Creates an SimpleKeyAgreementFactory using the specified provider.
     * 
     * @param providerName Name of the JCA Provider to pull the KeyAgreement (the provider has 
     * to be already configured on the host system).
     */
    public SimpleKeyAgreementFactory(String providerName) {
        this.provider = providerName;
    }
 
    /**
     * @see br.com.jalvalor.providerconf.KeyAgreementFactory#createKeyAgreement(java.lang.String)
     */
    public KeyAgreement createKeyAgreement(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The stored name is passed through unchanged on every call.
        return CryptoFactory.getFactory().createKeyAgreement(algorithm, provider);
    }
}
