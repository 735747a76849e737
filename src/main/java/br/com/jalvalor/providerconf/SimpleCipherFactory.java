/*
 * Creates Cipher instances through CryptoFactory, either from a fixed Provider object or, when
 * none is held, without naming a provider. It also stores an optional parameter spec that callers
 * can read back.
 */
package br.com.jalvalor.providerconf;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Creates Cipher elements.
 * 
 *  
 */
public class SimpleCipherFactory implements CipherFactory, Serializable {
    private Provider provider;
    private AlgorithmParameterSpec algSpec;
    
    public SimpleCipherFactory() {
        this.provider = null;
    }
    
    /**
     * Security.getProvider returns null for a name that is not installed, so an unknown name
     * quietly yields a factory that takes the provider-less path in createCipher.
     */
    public SimpleCipherFactory(String providerName) {
        this(Security.getProvider(providerName));
    }
    
    public SimpleCipherFactory(Provider provider) {
        this.provider = provider;
    }

    /**
     * @see br.com.jalvalor.providerconf.CipherFactory#createCipher(java.lang.String)
     */
    public Cipher createCipher(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // A null provider, from the no-argument constructor or an unknown name, selects the
        // overload that takes no provider.
        if (provider != null) {
            return CryptoFactory.getFactory().createCipher(algorithm, provider);
        }
        return CryptoFactory.getFactory().createCipher(algorithm);
    }
    
    public String toString() {
        // Prints the provider's name, or the text null when none is held, between two string-table
        // fragments.
        return StringTable.lookup(150132)+(provider != null ? provider.getName() : null)+StringTable.lookup(2270);
    }
    
    public void setAlgParamSpec(AlgorithmParameterSpec algSpec) {
        this.algSpec = algSpec;
    }
    
    public AlgorithmParameterSpec getAlgParamSpec() {
        return this.algSpec;
    }

    public Provider getProvider() {
        return this.provider;
    }
}
