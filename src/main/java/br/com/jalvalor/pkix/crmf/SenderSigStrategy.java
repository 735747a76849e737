/*
 * Signature proof-of-possession strategy for the sender-name form. Here the signed data is a
 * POPOSigningKeyInput built from a public key and a sender GeneralName. Instances come either from
 * a caller-supplied name and key, or from a decoded POPOSigningKeyInput whose key is rebuilt
 * through the configured key factory. SignaturePOP calls getPOPOSigningKeyInput when encoding, and
 * calls verify, getSignatureInput and getPublicKey when checking a signature.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.crmf.asn1.AuthInfo;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKeyInput;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.PublicKey;
import java.util.Arrays;

import org.apache.log4j.Category;

public class SenderSigStrategy
    extends SignaturePOPStrategy
{
    private static final Category logger = Category.getInstance(SenderSigStrategy.class.getName());
    
    /**
     * Null after the public no-argument constructor. getPOPOSigningKeyInput then takes the key
     * from the template and keeps it.
     */
    private PublicKey publicKey;
    private X509GeneralName sender;

    public SenderSigStrategy() {
        super(SignaturePOPStrategy.SENDER_NAME);            
    }

    /**
     * Package-private decoding path. A sender value that X509GeneralName cannot read is rethrown
     * as CRMFException with the cause kept.
     */
    SenderSigStrategy(POPOSigningKeyInput poposk, CRMFProviderConfiguration config) throws CRMFException {
        super(SignaturePOPStrategy.SENDER_NAME);
        
        publicKey = decodePublicKey(poposk.getPublicKey(), config);
        
        try {
            sender = X509GeneralName.getInstance(poposk.getAuthInfo().getSender());
        } catch (X509Exception ex) {            
            throw new CRMFException(StringTable.get(186032),ex);
        }
        
    }
   
    public SenderSigStrategy(X509GeneralName sName, PublicKey key) {
        super(SignaturePOPStrategy.SENDER_NAME);        
        
        this.publicKey = key;
        this.sender = sName;
    }
    
    /**
     * Rebuilds the structure through getPOPOSigningKeyInput and returns its encoding. Signer and
     * verifier therefore produce the same bytes as long as the key and sender match. This call may
     * also adopt the template's key as a side effect.
     */
    public byte[] getSignatureInput(CRMFCertificateRequest req, CRMFProviderConfiguration config, POPVerificationParams params) 
        throws CRMFException, EncodingException
    {                        
        return getPOPOSigningKeyInput(req.getCertTemplate(), config).getBytes();
    }
    
       
    
    /**
     * Prefers the key held by this strategy and falls back to the template's key when none is set.
     */
    public PublicKey getPublicKey(CRMFCertTemplate tpl) throws CRMFException {
        return publicKey != null ? publicKey : tpl.getPublicKey();
    }

    public POPOSigningKeyInput getPOPOSigningKeyInput(CRMFCertTemplate poptpl, CRMFProviderConfiguration config) throws CRMFException {
        POPOSigningKeyInput poposk = new POPOSigningKeyInput();
        
        // The first call without a key adopts the template's key. Later calls reuse that key even
        // if a different template is passed.
        if (publicKey == null) {
            this.publicKey = poptpl.getPublicKey();
        }
        
        SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo();
        try {
            // The key's X.509 encoding is parsed into a SubjectPublicKeyInfo so it can be embedded
            // in the ASN.1 structure.
            pubKeyInfo.decode(publicKey.getEncoded());                
        } catch (DecodingException ex) {
            throw new CRMFException(StringTable.get(-30551),ex);            
        }
        poposk.setPublicKey(pubKeyInfo);
        
        try {
            AuthInfo authInfo = new AuthInfo().setSender(sender.getGeneralName());
            poposk.setAuthInfo(authInfo);
        } catch (X509Exception ex) {
            throw new CRMFException(StringTable.get(186093),ex);
        }
        
        return poposk;
    }

    /**
     * Only compares keys. When the template carries a key, its encoding must match this strategy's
     * key byte for byte, or the result is WRONG. With no template key the check passes. The
     * signature itself is checked by the caller.
     */
    public POPVerifyResult verify(CRMFCertTemplate poptpl, CRMFProviderConfiguration config) throws CRMFException {
        if (poptpl.getPublicKey() != null) {
            if (!Arrays.equals(poptpl.getPublicKey().getEncoded(), publicKey.getEncoded())) {                           
                logger.warn(StringTable.get(185788));
                POPVerifyResult retv = new POPVerifyResult(POPVerifyResult.WRONG);
                retv.addMessage(StringTable.get(185856));
                return retv;
            }
        }
        return new POPVerifyResult(POPVerifyResult.OK);
    }

    /**
     * Dumps the key encoding in hex and the sender, each under its own label at a deeper indent.
     */
    public void toString(StringBuffer sb, String tab) {
        sb.append(StringTable.get(2032) + tab + StringTable.get(186059));
        
        sb.append(tab + StringTable.get(179474));
        Tools.toHex(sb, tab + StringTable.get(2060), publicKey.getEncoded());

        sb.append(tab + StringTable.get(186079));
        sender.toString(sb, tab + StringTable.get(2060));
        
        sb.append(StringTable.get(2032) + tab + StringTable.get(2270));
        
    }

}
