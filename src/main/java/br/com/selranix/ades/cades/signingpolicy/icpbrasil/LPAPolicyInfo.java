/*
 * Turns one decoded entry of a version-one policy list into Java values. The name and field of
 * application become directory strings, and the signing period and revocation date become Dates.
 * The entry's URIs and digests are wrapped in LPAPoliciesURI and LPAPoliciesDigest. The
 * constructor validates the signing period and throws LPASignaturePoliciesListException when its
 * start is not strictly before its end.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.PolicyInfo;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.pkix.x509.exp.X509DirectoryString;

import java.util.Date;

public class LPAPolicyInfo {
    private X509DirectoryString policyName;
    private X509DirectoryString fieldOfApplication;
    private Date signingPeriodNotBefore;
    private Date signingPeriodNotAfter;
    private Date revocationDate;
    private LPAPoliciesURI policiesURI;
    private LPAPoliciesDigest policiesDigest;

    LPAPolicyInfo(PolicyInfo policyInfo) throws LPASignaturePoliciesListException {
        super();

        this.policyName = X509DirectoryString.getInstance(policyInfo.getPolicyName());
        this.fieldOfApplication = 
                X509DirectoryString.getInstance(policyInfo.getFieldOfApplication());

        SigningPeriod period = policyInfo.getSigningPeriod();

        // notBefore is read without a check, so it is required; only notAfter is optional.
        this.signingPeriodNotBefore = period.getNotBefore().getTime();

        // Without notAfter the period is open-ended, and getSigningPeriodNotAfter returns null.
        if (period.hasNotAfter()) {
        	// The check uses the strict before method, so a notAfter equal to notBefore is
        	// rejected just like a reversed period.
        	Date notAfter = period.getNotAfter().getTime();
            // Checa se notBefore é anterior a notAfter
            if (!this.signingPeriodNotBefore.before(notAfter))
                throw new LPASignaturePoliciesListException("SigningPeriod notBefore must be earlier than notAfter");
            this.signingPeriodNotAfter = notAfter;
        }
        // The revocation date stays null when the entry carries none.
        if (policyInfo.getRevocationDate() != null) {
            this.revocationDate = policyInfo.getRevocationDate().getTime();
        }
        // The URI and digest wrappers are built only after the period check passes, so an invalid
        // period throws before they are created.
        this.policiesURI = new LPAPoliciesURI(policyInfo.getpoliciesURI());
        this.policiesDigest = new LPAPoliciesDigest(policyInfo.getpoliciesDigest());
    }

    public X509DirectoryString getPolicyName() {
        return policyName;
    }

    public X509DirectoryString getFieldOfApplication() {
        return fieldOfApplication;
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

    public LPAPoliciesURI getPoliciesURI() {
        return policiesURI;
    }

    public LPAPoliciesDigest getPoliciesDigest() {
        return policiesDigest;
    }

}
