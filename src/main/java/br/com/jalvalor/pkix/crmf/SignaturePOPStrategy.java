/*
 * Base for the ways a signature proof of possession binds the key: signing the certificate request
 * itself, or signing a POPOSigningKeyInput that names a sender or carries a public-key MAC.
 * getInstance picks the subclass from a decoded POPOSigningKey. Subclasses supply the signed
 * input, the verification key, a pre-check and a dump. decodePublicKey turns an embedded
 * SubjectPublicKeyInfo into a PublicKey for them.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKey;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKeyInput;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class SignaturePOPStrategy
{    
    public static final int CERTIFICATE_REQUEST = 0;
        
    public static final int SENDER_NAME = 1;    
    
    public static final int PUBLIC_KEY_MAC = 2;

    private int type;
        
    /**
     * No input structure selects the certificate-request strategy. Otherwise the authInfo choice
     * decides: sender-name when isSender is true, and public-key MAC in every other case.
     */
    public static SignaturePOPStrategy getInstance(POPOSigningKey poposk, CRMFProviderConfiguration config) 
        throws CRMFException
    {   
        if (!poposk.hasPoposkInput()) {
            return new CertRequestSigStrategy();
        } else if (poposk.getPoposkInput().getAuthInfo().isSender()) {
            return new SenderSigStrategy(poposk.getPoposkInput(), config);
        } else {
            return new PublicKeyMacSigStrategy(poposk.getPoposkInput(), config);
        }
    }
        
    protected SignaturePOPStrategy(int type) {
        this.type = type;        
    }        
    
    public int getType() {
        return type;
    }
        
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        
        return sb.toString();
    }    
    
    /**
     * A null result makes SignaturePOP sign the encoded certificate request instead, and embed no
     * input structure.
     */
    public abstract POPOSigningKeyInput getPOPOSigningKeyInput(CRMFCertTemplate poptpl, CRMFProviderConfiguration config) throws CRMFException;
    
    
    public abstract byte[] getSignatureInput(CRMFCertificateRequest req, CRMFProviderConfiguration config, POPVerificationParams params) throws CRMFException, EncodingException;
        
    public abstract PublicKey getPublicKey(CRMFCertTemplate poptpl) throws CRMFException;
                
    public abstract void toString(StringBuffer sb, String tab);

    /**
     * Runs before any signature check. A nonzero result code makes SignaturePOP return at once,
     * without verifying the signature.
     */
    public abstract POPVerifyResult verify(CRMFCertTemplate poptpl, CRMFProviderConfiguration config) throws CRMFException;
     

    
    /**
     * Re-encodes the SubjectPublicKeyInfo to X.509 form and decodes it with a key factory for the
     * algorithm that AlgorithmMap names for the key's identifier. Encoding, factory and key-spec
     * failures each become a CRMFException with the cause.
     */
    static protected PublicKey decodePublicKey(SubjectPublicKeyInfo spki, CRMFProviderConfiguration config) throws CRMFException {
        KeyFactory kf;
        
        String algName =  AlgorithmMap.getInstance().getAlgorithm(spki.getAlgorithm());
        X509EncodedKeySpec spec;
                                                                 
        try {
            spec = new X509EncodedKeySpec(spki.getBytes());
        } catch (EncodingException ex) {
            throw new CRMFException(StringTable.get(185294),ex);
        }
                
        try {
            kf = config.getSigPOPPublicKeyFactoryFactory().createKeyFactory(algName);
        } catch (GeneralSecurityException ex) {                    
            throw new CRMFException(StringTable.get(185319),ex);
        }
        try {
            return kf.generatePublic(spec);
        } catch (InvalidKeySpecException ex) {
            throw new CRMFException(StringTable.get(185353), ex);
        }
    }

    
    
}
