/*
 * Converts a decoded policies digest into one hash wrapper per policy format. The textual digest
 * is always converted. The ASN.1 and XML digests are converted only when they are present.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.PoliciesDigest;

public class LPAPoliciesDigest {
    private LPAOtherHashAlgAndValue textualPolicyDigest;
    private LPAOtherHashAlgAndValue asn1PolicyDigest;
    private LPAOtherHashAlgAndValue xmlPolicyDigest;

    LPAPoliciesDigest(PoliciesDigest policiesDigest) {
        // There is no null check here because the textual digest is treated as required. If it is
        // missing, the wrapper constructor fails when it dereferences it.
        this.textualPolicyDigest = new LPAOtherHashAlgAndValue(policiesDigest.getTextualPolicyDigest());

        // An absent optional digest leaves its field null, so callers of getAsn1PolicyDigest and
        // getXmlPolicyDigest must check for null.
        if (policiesDigest.getAsn1PolicyDigest()!=null) {
            this.asn1PolicyDigest = new LPAOtherHashAlgAndValue(policiesDigest.getAsn1PolicyDigest());
        }
        if (policiesDigest.getXmlPolicyDigest()!=null) {
            this.xmlPolicyDigest = new LPAOtherHashAlgAndValue(policiesDigest.getXmlPolicyDigest());
        }
    }

    public LPAOtherHashAlgAndValue getTextualPolicyDigest() {
        return textualPolicyDigest;
    }

    public LPAOtherHashAlgAndValue getAsn1PolicyDigest() {
        return asn1PolicyDigest;
    }

    public LPAOtherHashAlgAndValue getXmlPolicyDigest() {
        return xmlPolicyDigest;
    }
    
}
