package br.com.jalvalor.pkix.crmf;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkix.crmf.asn1.POPOPrivKey;

/**
 * Sends the private key in order to attest a Proof-of-Possession.
 */
public class KeyEnciphermentPOP extends CRMFProofOfPossession {
    /**
     * The strategy decides both the encoding into POPOPrivKey and the verification.
     */
    private KeyEnciphermentPOPStrategy strategy;
    /**
     * Creates a new <CODE>KeyEnciphermentPOP</CODE> object.
     * @param strategy the strategy to be used in this POP.
     */
    public KeyEnciphermentPOP(KeyEnciphermentPOPStrategy strategy) {
        // Type code 2 is passed to the CRMFProofOfPossession base; its meaning is defined there.
        super(CRMFProofOfPossession.KEY_ENCIPHERMENT);
        this.strategy = strategy;
    }    
    /**
     * Encodes this <CODE>KeyEnciphermentPOP</CODE> object into an ASN.1 object.
     * @param req the CRMF request where this POP will be inserted, to be used in the encoding process (or null if this object is not inserted in any CRMF request)
     * @param config the CRMF configuration to be used during the encoding
     * @return an encoded <CODE>POPOPrivKey</CODE> object containing this POP information
     * @throws CRMFException if something wrong happens during encoding
     */
    protected ASN1Object encodeValue(CRMFCertificateRequest req, CRMFProviderConfiguration config) throws CRMFException {
        POPOPrivKey result = new POPOPrivKey();
        // req may be null when this POP is not yet part of a request; the strategy must cope with
        // that.
        strategy.fillPOPOPrivKey(result, req, config);
        return result;
    }
    /**
     * Adds a text representation of this object to the specified buffer.
     * @param result the buffer to append the representation
     */
    public void toStringValue(StringBuffer result, String prefix) {
        strategy.toString(result, prefix);
    }    
    /**
     * Verifies this POP Key.
     * @param req the CRMF request where this POP is contained, to be used during the verification process (or null if this object does not belong to any CRMF request)
     * @param config the CRMF configuration to be used during the verification
     * @param params the parameters used in building the POP 
     * @return the result from the verification of this POP
     * @throws CRMFException if something wrong happens during the verification
     */
    public POPVerifyResult verify(CRMFCertificateRequest req, CRMFProviderConfiguration config, POPVerificationParams params) throws CRMFException {
    	// Verification is delegated entirely to the strategy.
    	return strategy.verify(req, config, params);
    }
    /**
     * Returns the strategy used in this POP. 
     * @return the strategy used by this POP in the verification and encoding processes.
     */
    public KeyEnciphermentPOPStrategy getStrategy() {
    	return strategy;
    }
}
