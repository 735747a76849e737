/*
 * Proof-of-possession variant for the RA-verified case. It encodes as an ASN.1 NULL with no
 * content. Verification succeeds only when the verification parameters allow RA-verified proofs;
 * otherwise it returns WRONG with an explanatory message.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1Object;

public class RAVerifiedPOP
    extends CRMFProofOfPossession
{   
    public RAVerifiedPOP() {
        super(CRMFProofOfPossession.RA_VERIFIED);
    }
    
    protected ASN1Object encodeValue(CRMFCertificateRequest req, CRMFProviderConfiguration config) {
        return new ASN1Null();
    }

    public POPVerifyResult verify(CRMFCertificateRequest req, CRMFProviderConfiguration config, POPVerificationParams params) {
        if (params.isRaVerifiedAllowed()) {
            return new POPVerifyResult(POPVerifyResult.RA_VERIFIED);
        } else {
            return new POPVerifyResult(POPVerifyResult.WRONG).addMessage(StringTable.get(186368));
        }
    }

    protected void toStringValue(StringBuffer sb, String tab) {
        return;        
    }

}
