/*
 * Copies the policy URIs from the decoded structure as plain strings. The textual URI is required,
 * and the ASN.1 and XML URIs are optional.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.PoliciesURI;

public class LPAPoliciesURI {
    private String textualPolicyURI;
    private String asn1PolicyURI;
    private String xmlPolicyURI;

    LPAPoliciesURI(PoliciesURI policiesURI) {
        this.textualPolicyURI = policiesURI.getTextualPolicyURI().getText();
        // When an optional URI is absent, its field stays null and its getter returns null.
        if (policiesURI.getAsn1PolicyURI() != null) {
            this.asn1PolicyURI = policiesURI.getAsn1PolicyURI().getText();
        }
        if (policiesURI.getXmlPolicyURI() != null) {
            this.xmlPolicyURI = policiesURI.getXmlPolicyURI().getText();
        }
    }

    public String getTextualPolicyURI() {
        return textualPolicyURI;
    }

    public String getAsn1PolicyURI() {
        return asn1PolicyURI;
    }

    public String getXmlPolicyURI() {
        return xmlPolicyURI;
    }

    
}
