/*
 * Key-encipherment proof-of-possession strategy where possession is shown in a later message,
 * either through an encrypted certificate or through a challenge. The subtype is kept as 0 or 1.
 * It selects the verification outcome, the SubsequentMessage value written into POPOPrivKey, and
 * the display name.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.POPOPrivKey;
import br.com.jalvalor.pkix.crmf.asn1.SubsequentMessage;

public class SubsequentMsgKeyEncStrategy
    extends KeyEnciphermentPOPStrategy
{
    public static final int ENCRYPTED_CERT = 0;
    public static final int CHALLENGE      = 1;
    
    // display names, indexed by subsequent type
    private static final String []TYPE_NAMES = {StringTable.get(184571), StringTable.get(184586)}; 
    
    private int subsequentType;        

    /**
     * Any value other than ENCR_CERT maps to CHALLENGE, not only CHALLENGE_RESP.
     */
    protected SubsequentMsgKeyEncStrategy(SubsequentMessage sm) {
        super(KeyEnciphermentPOPStrategy.SUBSEQUENT_MESSAGE);
                
        if (sm.equals(SubsequentMessage.ENCR_CERT)) {
            this.subsequentType = SubsequentMsgKeyEncStrategy.ENCRYPTED_CERT;
        } else {
            this.subsequentType = SubsequentMsgKeyEncStrategy.CHALLENGE;
        }
    }
        
    /**
     * Expects ENCRYPTED_CERT or CHALLENGE. The value indexes TYPE_NAMES in the name and toString
     * methods.
     */
    public SubsequentMsgKeyEncStrategy(int subsequentType) {
        super(KeyEnciphermentPOPStrategy.SUBSEQUENT_MESSAGE);
        
        this.subsequentType = subsequentType;
    }    
            
    
    public int getSubsequentType() {
        return subsequentType;
    }
    
    public String getSubsequentTypeName() {
        return TYPE_NAMES[subsequentType];
    }
    
    
    /**
     * No cryptographic check happens here. The result only records which follow-up exchange is
     * still pending.
     */
    public POPVerifyResult verify(CRMFCertificateRequest req, CRMFProviderConfiguration config, POPVerificationParams params) throws CRMFException {        
        if (subsequentType == ENCRYPTED_CERT) {
            return new POPVerifyResult(POPVerifyResult.SUBSEQUENT_MESSAGE_ENCRYPTED_CERT);
        } else {
            return new POPVerifyResult(POPVerifyResult.SUBSEQUENT_MESSAGE_CHALLENGE);                    
        }
    }    
    
    public void toStringValue(StringBuffer sb, String tab) {
        sb.append(StringTable.get(184596) + TYPE_NAMES[subsequentType] + StringTable.get(2270));
    }


    /**
     * Mirrors the decoding constructor: ENCRYPTED_CERT writes ENCR_CERT, and any other subtype
     * writes CHALLENGE_RESP.
     */
    protected void fillPOPOPrivKey(POPOPrivKey pk, CRMFCertificateRequest req, CRMFProviderConfiguration config) {
        if (subsequentType == ENCRYPTED_CERT) {
            pk.setSubsequentMessage(SubsequentMessage.ENCR_CERT);
        } else {
            pk.setSubsequentMessage(SubsequentMessage.CHALLENGE_RESP);
        }
    }
 
}
