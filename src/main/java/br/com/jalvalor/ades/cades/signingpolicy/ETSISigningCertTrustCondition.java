/*
 * Wraps the signer-certificate part of a signature policy: trust trees naming acceptable anchors
 * and the revocation requirements for the signer's chain. An instance is either converted from the
 * decoded ASN.1 structure or starts with empty trees and requirements, and
 * buildSigningCertTrustCondition turns the current fields back into ASN.1. The ITrustCondition and
 * IRevocationRules methods just delegate to these two fields.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import br.com.jalvalor.ades.cades.IRevocationRules;
import br.com.jalvalor.ades.cades.ITrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningCertTrustCondition;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class ETSISigningCertTrustCondition implements ITrustCondition, IRevocationRules {
    private ETSICertificateTrustTrees signerTrustTrees;
    private ETSICertRevReq signerRevReq;

    
    /**
     * Both parts are converted at construction, so the wrapper never holds the ASN.1 object and
     * later edits go through the setters.
     */
    ETSISigningCertTrustCondition(SigningCertTrustCondition signingCertTrustCondition) throws ETSISignaturePolicyException {
        super();
        this.signerTrustTrees = new ETSICertificateTrustTrees(signingCertTrustCondition.getSignerTrustTrees());
        this.signerRevReq = new ETSICertRevReq(signingCertTrustCondition.getSignerRevReq());
    }
    
    public ETSISigningCertTrustCondition() {
        super();
        this.signerTrustTrees = new ETSICertificateTrustTrees();
        this.signerRevReq = new ETSICertRevReq();
    }

    /**
     * A new ASN.1 object is built on each call from the current fields, so changes made through
     * the setters always appear.
     */
    SigningCertTrustCondition buildSigningCertTrustCondition() throws ETSISignaturePolicyException {
        SigningCertTrustCondition signingCertTrustCondition = new SigningCertTrustCondition();
        signingCertTrustCondition.setSignerTrustTrees(this.signerTrustTrees.getCertificateTrustTrees());
        
        signingCertTrustCondition.setSignerRevReq(this.signerRevReq.toAsn1());
        
        return signingCertTrustCondition;
    }
    
    public ETSICertificateTrustTrees getSignerTrustTrees() {
        return this.signerTrustTrees;
    }
    
    public void setSignerTrustTrees(ETSICertificateTrustTrees signerTrustTrees) {
        this.signerTrustTrees = signerTrustTrees;
    }

    public ETSICertRevReq getSignerRevReq() {
        return this.signerRevReq;
    }

    public void setSignerRevReq(ETSICertRevReq signerRevReq) {
        this.signerRevReq = signerRevReq;
    }
    
    
    @Override
    public ETSICertificateTrustTrees getTrustConditionRules() {
        return this.getSignerTrustTrees();
    }

    /**
     * Always null, so callers must handle the absence of extra name constraints.
     */
    @Override
    public ETSINameConstraints getAdditionalNameConstraints() {
        return null;
    }

    @Override
    public ETSICertRevReq getRevocationRules() {
        return this.getSignerRevReq();
    }

    @Override
    public X509CertificateImpl getIssuer(X509CertificateImpl certificate) {
        // Issuer lookup searches the current trust trees, so replacing them through
        // setSignerTrustTrees changes which issuers are found.
        return this.signerTrustTrees.getIssuer(certificate);
    }

}
