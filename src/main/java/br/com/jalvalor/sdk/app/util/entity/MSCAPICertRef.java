/*
 * Certificate reference whose private key stays inside a KeyStoreSpi and is fetched by alias each
 * time it is requested, instead of being held.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.app.util.log.AppLogger;

import java.security.KeyStoreSpi;
import java.security.PrivateKey;

public class MSCAPICertRef extends CertRef {
    
    
    
    
    private String aliasPrivateKey;
    private KeyStoreSpi resources;
    /** Creates a new instance of MSCAPICertRef */
    public MSCAPICertRef(X509CertificateImpl certChain[], String aliasPrivateKey, String provider, KeyStoreSpi resources) {
        // Passes null as the key, so the base class stores none; getPrivateKey below replaces the
        // base getter.
        super(certChain, null, provider);
        
        this.aliasPrivateKey = aliasPrivateKey;
        this.resources = resources;
    }
    
    public PrivateKey getPrivateKey() {
        PrivateKey privateKey = null;
        try {
            // Queries the store with a null password. Any failure, including a key that is not a
            // PrivateKey, is logged and yields null.
            privateKey = (PrivateKey)this.resources.engineGetKey(this.aliasPrivateKey, null);
        } catch (Throwable e) {
            AppLogger.getInstance().insertLog(e);  
        }        
    	return privateKey;
    }                                
}
