/*
 * Turns one decoded version-two policy entry into Java values. The signing period and revocation
 * date become Dates, the policy OID and URI become strings, and the digest becomes a single hash
 * wrapper. Unlike the version-one entry, it has no name or field of application, and it holds one
 * URI and one digest. A period whose start is not strictly before its end makes the constructor
 * throw LPASignaturePoliciesListException.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.PolicyInfoV2;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;

import java.util.Date;

public class LPAPolicyInfoV2 {
    private Date signingPeriodNotBefore;
    private Date signingPeriodNotAfter;
    private Date revocationDate;
    private String policyOID;
    private String policyURI;
    private LPAOtherHashAlgAndValue policyDigest;
    
    LPAPolicyInfoV2(PolicyInfoV2 policyInfo) throws LPASignaturePoliciesListException {
        super();

        SigningPeriod period = policyInfo.getSigningPeriod();

        this.signingPeriodNotBefore = period.getNotBefore().getTime();

        if (period.hasNotAfter()) {
        	Date notAfter = period.getNotAfter().getTime();
        	
            // The check is strict, so equal notBefore and notAfter also fail. When notAfter is
            // absent, the field stays null.
            if (!this.signingPeriodNotBefore.before(notAfter))
                throw new LPASignaturePoliciesListException("SigningPeriod notBefore must be earlier than notAfter");
            this.signingPeriodNotAfter = notAfter;
        }
        
        if (policyInfo.getRevocationDate()!=null) {
            this.revocationDate = policyInfo.getRevocationDate().getTime();
        }
        
        // The OID, URI and digest are read with no null check, so the decoded entry must carry all
        // three.
        this.policyOID = policyInfo.getPolicyOID().toString();
        this.policyURI = policyInfo.getPolicyURI().getText();
        this.policyDigest = new LPAOtherHashAlgAndValue(policyInfo.getPoliciyDigest());
    }

    public String getPolicyOID() {
        return policyOID;
    }

    public Date getSigningPeriodNotBefore() {
        return signingPeriodNotBefore;
    }

    public Date getSigningPeriodNotAfter() {
        return signingPeriodNotAfter;
    }

    public Date getRevocationDate() {
        return revocationDate;
    }

    public String getPolicyURI() {
        return policyURI;
    }

    public LPAOtherHashAlgAndValue getPolicyDigest() {
        return policyDigest;
    }

    

    

    
}
