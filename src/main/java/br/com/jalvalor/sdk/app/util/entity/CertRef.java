/*
 * Holds a signing certificate chain with its private key and provider name, plus an optional
 * separate encryption chain. The constructor takes the first element of the chain as the leaf
 * certificate, and setEncryptCertChain does the same for the encryption chain. The getters return
 * these references as they were stored. toString renders the provider, key, leaf and every chain
 * element as an indented text block.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Abstracao para uma referencia para um certificado que pode estar contida
 * em um store (KeyStore, MS-CAPI KeyStore, PKCS#12, etc).
 * Deve ser extendido por outras classes
 */
public class CertRef {
    
    private X509CertificateImpl cert;
    private X509CertificateImpl[] certChain;
    private PrivateKey privateKey;
    private String provider;
    
    private X509CertificateImpl encryptCert;
    private X509CertificateImpl[] encryptCertChain;
    
    /** Creates a new instance of CertRef */
    public CertRef(X509CertificateImpl certChain[], PrivateKey privateKey, String provider) {
        // A null or empty chain leaves both cert and certChain null, so getCert and getCertChain
        // then return null.
        if ((certChain!=null)&&(certChain.length>0))
        {
        	this.cert = certChain[0];
        	this.certChain = certChain;
        }
        this.privateKey = privateKey;
        this.provider = provider;    
    }
    
    public Certificate getCert() {
        return this.cert;
    }        
    
    public Certificate getEncryptCert() {
        return this.encryptCert;
    }
    
    /**
     * Element zero becomes the encryption certificate, so the array must hold at least one
     * element; the chain itself is kept as given.
     */
    public void setEncryptCertChain(X509CertificateImpl[] encryptCertChain){
    	this.encryptCert = encryptCertChain[0];
        this.encryptCertChain = encryptCertChain;    	
    }
    
    public X509CertificateImpl[] getCertChain() {
        return this.certChain;
    }
    
    public PrivateKey getPrivateKey() {
    	return this.privateKey;
    }
        
    public String getProvider() {
        return this.provider;
    }
    
    
     /**
      * Appends to sb and indents every line by tab, with each certificate two tabs deeper, so a
      * caller can nest this block inside its own output.
      */
     public void toString(StringBuffer sb, String tab)
    {
        
       sb.append("\n"+tab+"[CertRef\n");
        sb.append(tab+"\tprovider:"+provider+"\n");
        sb.append(tab+"\tprivate key:"+privateKey+"\n");
        sb.append(tab+"\tcert:");
        cert.toString(sb,tab+"\t\t");
        sb.append(tab+"\tcertChain:");
        for(int i=0;i<certChain.length;i++)
        {
            certChain[i].toString(sb,tab+"\t\t");
        }
        sb.append("\n"+tab+"]");
        
    }
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        toString(sb,"");
        return sb.toString(); 
        
    }

	public X509CertificateImpl[] getEncryptCertChain() {
		return encryptCertChain;
	}
    
    
    
}
