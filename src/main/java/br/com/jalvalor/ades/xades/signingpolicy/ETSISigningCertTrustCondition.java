/*
 * Groups the signer certificate trust trees with the signer revocation requirements and exposes
 * them through the ITrustCondition and IRevocationRules interfaces. It converts to and from the
 * JAXB SigningCertTrustConditionType, and issuer lookups are delegated to the current trust trees.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.IRevocationRules;
import br.com.jalvalor.ades.xades.ITrustCondition;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SigningCertTrustConditionType;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class ETSISigningCertTrustCondition implements ITrustCondition, IRevocationRules {

  private ETSICertificateTrustTrees signerTrustTrees;

  private ETSICertRevReq signerRevReq;

  /**
   * Builds both members from the parsed element.
   */
  ETSISigningCertTrustCondition(SigningCertTrustConditionType signingCerts) throws ETSISignaturePolicyException {
    this.signerTrustTrees = new ETSICertificateTrustTrees(signingCerts.getSignerTrustTrees());
    this.signerRevReq = new ETSICertRevReq(signingCerts.getSignerRevReq());
  }

  /**
   * Starts with empty trust trees and revocation requirements, so the getters return non-null
   * values until a setter passes null.
   */
  public ETSISigningCertTrustCondition() {
    this.signerTrustTrees = new ETSICertificateTrustTrees();
    this.signerRevReq = new ETSICertRevReq();
  }

  /**
   * Writes both members back into a new JAXB element, mirroring the package constructor.
   */
  SigningCertTrustConditionType toSigningCertTrustConditionType() throws ETSISignaturePolicyException {
    SigningCertTrustConditionType sct = new SigningCertTrustConditionType();
    sct.setSignerTrustTrees(this.signerTrustTrees.getCertificateTrustTrees());
    sct.setSignerRevReq(this.signerRevReq.toJaxb());
    return sct;
  }

  /**
   * @return the signerTrustTrees
   */
  public ETSICertificateTrustTrees getSignerTrustTrees() {
    return signerTrustTrees;
  }

  public void setSignerTrustTrees(ETSICertificateTrustTrees signerTrustTrees) {
    this.signerTrustTrees = signerTrustTrees;
  }

  /**
   * @return the signerRevReq
   */
  public ETSICertRevReq getSignerRevReq() {
    return signerRevReq;
  }

  public void setSignerRevReq(ETSICertRevReq signerRevReq) {
    this.signerRevReq = signerRevReq;
  }

  @Override
  public ETSICertificateTrustTrees getTrustConditionRules() {
    return getSignerTrustTrees();
  }

  @Override
  public ETSINameConstraints getAdditionalNameConstraints() {
    // This condition defines no additional name constraints, so callers always receive null.
    return null;
  }

  @Override
  public ETSICertRevReq getRevocationRules() {
    return getSignerRevReq();
  }

  @Override
  public X509CertificateImpl getIssuer(X509CertificateImpl cert) {
    // Issuer lookup uses whatever trust trees are current, so a call to setSignerTrustTrees
    // changes the results.
    return this.signerTrustTrees.getIssuer(cert);
  }
}
