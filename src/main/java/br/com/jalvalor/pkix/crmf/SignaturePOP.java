/*
 * Signature-based proof of possession. When encoding, it asks its strategy for the data to sign: a
 * POPOSigningKeyInput, or the certificate request encoding when the strategy returns none. It
 * signs that data once with the private key, caches the result, and emits a POPOSigningKey
 * carrying the signature and the algorithm identifier. When decoded, it recovers the algorithm
 * name, an optional parameter spec, the signature bytes and the strategy from the POPOSigningKey.
 * verify lets the strategy run its own checks first, then verifies the cached signature over the
 * strategy's input with the strategy's public key, using the configured signature factory.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKey;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKeyInput;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class SignaturePOP
    extends CRMFProofOfPossession
{   
    /**
     * Algorithm name, passed both to the signature factory and to AlgorithmMap to build or read
     * the algorithm identifier.
     */
    private String signingAlgorithm;
    private PrivateKey privateKey;    
    /**
     * Optional. When set, it is applied to each Signature instance and encoded as the algorithm
     * identifier's parameters.
     */
    private AlgorithmParameterSpec parameterSpec;
    private SignaturePOPStrategy strategy;    
    /**
     * Cached signature that encodeValue reuses instead of signing again. After changing the
     * algorithm, key or template, call clearSignature, or the old signature is emitted.
     */
    private byte signatureValue[];
    
    /**
     * Package-private decoding constructor; every field is set by initFromSigningKey. privateKey
     * stays null, but the signature is already cached, so re-encoding does not need the key.
     */
    SignaturePOP(POPOSigningKey poposk, CRMFProviderConfiguration config) throws CRMFException {
        super(CRMFProofOfPossession.SIGNATURE);
        initFromSigningKey(poposk,config);                    
    }

    
    public SignaturePOP(String signingAlgorithm, PrivateKey key, SignaturePOPStrategy strategy) {
        super(CRMFProofOfPossession.SIGNATURE);
    
        this.signingAlgorithm = signingAlgorithm;
        this.privateKey = key;
                
        this.strategy = strategy;
    }

    /**
     * The spec is stored as given. A mismatch with the algorithm only surfaces when signing or
     * building the identifier.
     */
    public SignaturePOP(String signingAlgorithm, PrivateKey key, SignaturePOPStrategy strategy, AlgorithmParameterSpec paramSpec) {
        this(signingAlgorithm, key, strategy);
        this.parameterSpec = paramSpec;        
    }
    
    public void clearSignature() {
        this.signatureValue = null;
    }
                
    public void setSigningAlgorithm(String alg) {
        this.signingAlgorithm = alg;
    }

    public String getSigningAlgorithm() {
        return signingAlgorithm;
    }
    
    public void setPrivateKey(PrivateKey key) {
        this.privateKey = key;
    }

    public void setStrategy(SignaturePOPStrategy strategy) {
        this.strategy = strategy;
    }

    public byte[] getSignature() {
        return this.signatureValue;
    }

    
    /**
     * Creates the signature, calls initSign, applies the spec if one is given, then calls update
     * and sign. Each checked exception is wrapped in CRMFException with its cause, and the result
     * overwrites signatureValue.
     */
    private void sign(byte[] toSign, CRMFProviderConfiguration config) throws CRMFException {
         Signature sig;
        try {
            sig = config.getSigPOPSignatureFactory().createSignature(signingAlgorithm);
        } catch (GeneralSecurityException ex) {
            throw new CRMFException(StringTable.get(186176),ex);
        }
        
        try {
            sig.initSign(this.privateKey);
        } catch (InvalidKeyException ex) {
            throw new CRMFException(StringTable.get(185353),ex);
        }
        
        if (parameterSpec != null) {
            try {
                sig.setParameter(parameterSpec);
            } catch (InvalidAlgorithmParameterException ex) {
                throw new CRMFException(StringTable.get(129819),ex);
            }
        }                   
        
        try {
            sig.update(toSign);        
            this.signatureValue = sig.sign();
        } catch (SignatureException ex) {
            throw new CRMFException(StringTable.get(186354),ex);
        }
    }
    
    
    /**
     * Without a spec, the identifier comes straight from the algorithm name. With a spec, an
     * AlgorithmParameters object is built from it so AlgorithmMap can encode the parameters as
     * well.
     */
    private AlgorithmIdentifier buildAlgorithmIdentifier() throws EncodingException, CRMFException {
        AlgorithmIdentifier ai = new AlgorithmIdentifier();
        
        AlgorithmMap algMap = AlgorithmMap.getInstance();    
                
        try {
            if (parameterSpec == null) {
                algMap.getAlgorithmIdentifier(signingAlgorithm, ai);
            } else {
                AlgorithmParameters params = CryptoFactory.getFactory().createAlgorithmParameters(signingAlgorithm);                                
                params.init(parameterSpec);
                
                algMap.getAlgorithmIdentifier(params, ai);
            }
        } catch (NoSuchAlgorithmException ex) {
            throw new CRMFException(StringTable.get(186305),ex);            
        } catch (InvalidParameterSpecException ex) {
            throw new CRMFException(StringTable.get(186331),ex);                        
        } catch (IOException ex) {
            throw new CRMFException(ex);
        }
        return ai;
    }

    /**
     * Chooses the data to sign. When the strategy returns a POPOSigningKeyInput, that structure is
     * both embedded and signed. When it returns null, the encoded certificate request is signed
     * and no input is embedded.
     */
    protected ASN1Object encodeValue(CRMFCertificateRequest req, CRMFProviderConfiguration config) 
        throws CRMFException, EncodingException
    {            
        POPOSigningKey poposk = new POPOSigningKey();

        POPOSigningKeyInput poposki = strategy.getPOPOSigningKeyInput(req.getCertTemplate(), config);
        
        byte toSign[] = null;
        
        if (poposki != null) {
            poposk.setPoposkInput(poposki);               
            try {
                toSign = poposki.getBytes();
            } catch (EncodingException ex) {
                throw new CRMFException(StringTable.get(186145),ex);
            }
        } else {
            try {
                toSign = req.getCertificateRequest().getBytes();
            } catch (EncodingException ex) {
                throw new CRMFException(StringTable.get(186145),ex);
            }
        }
        
        // Signs only when no signature is cached, so a decoded or previously encoded object keeps
        // its existing bytes.
        if (signatureValue == null) {

            sign(toSign, config);
        }

        poposk.setSignature(new CommomBitString(signatureValue));
        // The identifier is rebuilt on every call from the current algorithm and spec.
        poposk.setAlgorithmIdentifier(buildAlgorithmIdentifier());

        return poposk;
    }

    /**
     * Shows the private key only by its identity hash, not its contents. The strategy dump follows
     * at a deeper indent.
     */
    protected void toStringValue(StringBuffer sb, String tab) {
        
        sb.append(StringTable.get(2032) + tab + StringTable.get(186227) + signingAlgorithm + StringTable.get(2032));
        if (privateKey != null) {
            sb.append(tab + StringTable.get(186245) + System.identityHashCode(privateKey) + StringTable.get(2032));
        } else {
            sb.append(tab + StringTable.get(186269));
        }
        sb.append(tab + StringTable.get(186292) + parameterSpec + StringTable.get(2032));
                
        sb.append(tab + StringTable.get(183866));
        strategy.toString(sb, tab + StringTable.get(8593));
    }

    /**
     * Any nonzero result code from the strategy's check is returned as is, with no signature
     * check. Otherwise a fresh Signature is set up in the same order as in sign and verifies the
     * cached signature.
     */
    public  POPVerifyResult verify(CRMFCertificateRequest req, CRMFProviderConfiguration config, POPVerificationParams params)         
        throws CRMFException
    {                                     
        POPVerifyResult result = strategy.verify(req.getCertTemplate(), config);
     
        if ((result.getResult() != 0)) 
        {   
        	return result;            
        }
        
        byte toVerify[];
        try {
            toVerify = strategy.getSignatureInput(req, config, params);            
        } catch (EncodingException ex) {
            throw new CRMFException(StringTable.get(186145),ex);
        }      
        // Uses the strategy's own key when it has one, otherwise the template's key.
        PublicKey pubKey = strategy.getPublicKey(req.getCertTemplate());
                                                                         
        Signature sig;
       
        try {
            sig = config.getSigPOPSignatureFactory().createSignature(signingAlgorithm);
        } catch (GeneralSecurityException ex) {
            throw new CRMFException(StringTable.get(186176),ex);
        }
        try {
            sig.initVerify(pubKey);
        } catch (InvalidKeyException ex) {
            throw new CRMFException(StringTable.get(185353),ex);
        }
        
        
        if (parameterSpec != null) {
            try {
                sig.setParameter(parameterSpec);
            } catch (InvalidAlgorithmParameterException ex) {
                throw new CRMFException(StringTable.get(129819),ex);
            }
        }                   
                
        try {
            sig.update(toVerify);        
            // A false result yields WRONG with a message rather than an exception. Only a
            // SignatureException, such as one raised for a malformed signature, becomes a
            // CRMFException.
            if (sig.verify(signatureValue)) {
                return new POPVerifyResult(POPVerifyResult.OK);                                            
            } else {
                POPVerifyResult retv = new POPVerifyResult(POPVerifyResult.WRONG);
                retv.addMessage(StringTable.get(18155));
                
                return retv;
            }
        } catch (SignatureException ex) {
            throw new CRMFException(StringTable.get(186201),ex);
        }
    }

    
    /**
     * Maps the identifier back to an algorithm name. If AlgorithmMap knows a parameter-spec class
     * for that name, the encoded parameters are decoded into that spec, so verification uses the
     * signer's parameters. Each failure becomes a CRMFException that names the algorithm but does
     * not keep the cause.
     */
    private void initFromSigningKey(POPOSigningKey poposk, CRMFProviderConfiguration config) throws CRMFException {       
        AlgorithmMap algMap = AlgorithmMap.getInstance();
        this.signingAlgorithm = algMap.getAlgorithm(poposk.getAlgorithmIdentifier());
 
        try {
            Class paramSpecCls = algMap.getSpecClass(signingAlgorithm);
            
            if (paramSpecCls != null) {
                AlgorithmParameters params = CryptoFactory.getFactory().createAlgorithmParameters(signingAlgorithm);
                params.init(poposk.getAlgorithmIdentifier().getParameters().getByteArray());
                
                parameterSpec = params.getParameterSpec(paramSpecCls);
            }

        } catch (ClassNotFoundException ex) {
            throw new CRMFException(StringTable.get(185095)+signingAlgorithm);
        } catch (NoSuchAlgorithmException ex) {
            throw new CRMFException(StringTable.get(185140)+signingAlgorithm);
        } catch (IOException ex) {
            throw new CRMFException(StringTable.get(185198)+signingAlgorithm);
        } catch (InvalidParameterSpecException ex) {
            throw new CRMFException(StringTable.get(185255)+signingAlgorithm);
        }
        
        // The bit string content is taken as the raw signature bytes.
        this.signatureValue = poposk.getSignature().getContent();
                
        // The strategy is chosen from whether the input structure is present and which authInfo
        // form it carries.
        strategy = SignaturePOPStrategy.getInstance(poposk, config); 
    }
    
}
