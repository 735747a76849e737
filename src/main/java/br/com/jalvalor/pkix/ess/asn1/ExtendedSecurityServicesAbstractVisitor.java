/*
 * Walks a tree of ESS ASN.1 values depth-first by handing this same visitor to the children of
 * each composite value through accept. The leaf values have empty bodies and stop the walk.
 * Optional children are visited only when the matching has...() check is true. For choice types
 * the walk uses which() and descends only into the alternative that is set. A subclass that
 * overrides a composite visit method has to call super, or reach the children itself, to keep
 * descending below that node.
 */
package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * A VisitorException thrown anywhere in a nested accept is not caught here, so it ends the rest of
 * the walk and reaches the caller of the first accept.
 */
public class ExtendedSecurityServicesAbstractVisitor implements ExtendedSecurityServicesVisitor {

  public void visit(ContentReference contentReference) throws VisitorException {
    // Passing this instead of a new visitor keeps subclass overrides and any state they hold in
    // effect for the child.
    contentReference.getSignedContentIdentifier().accept(this);
  }

  public void visit(Hash hash) throws VisitorException {
  }

  /**
   * Only the identifier and the optional receipt policy are passed on; the expansion time is not
   * visited.
   */
  public void visit(MLData mlData) throws VisitorException {
    mlData.getMailListIdentifier().accept(this);
    if (mlData.hasMlReceiptPolicy()) {
      mlData.getMlReceiptPolicy().accept(this);
    }
  }

  public void visit(InsteadOf insteadOf) throws VisitorException {
  }

  public void visit(IssuerSerial issuerSerial) throws VisitorException {
  }

  public void visit(ContentHints contentHints) throws VisitorException {
  }

  public void visit(MLExpansionHistory mlExpansionHistory) throws VisitorException {
    // The size is read once before the loop, and an empty history visits nothing; the same pattern
    // is used for Certs, CertsV2, EquivalentLabels and SecurityCategories.
    int size = mlExpansionHistory.size();
    for (int i = 0; i < size; ++i) {
      mlExpansionHistory.get(i).accept(this);
    }
  }

  public void visit(ESSPrivacyMark essPrivacyMark) throws VisitorException {
    essPrivacyMark.which();
  }

  /**
   * The hash is always visited, and the issuer serial only when hasIssuerSerial() is true.
   */
  public void visit(ESSCertID essCertID) throws VisitorException {
    essCertID.getCertHash().accept(this);
    if (essCertID.hasIssuerSerial()) {
      essCertID.getIssuerSerial().accept(this);
    }
  }

  public void visit(ESSCertIDv2 essCertIDv2) throws VisitorException {
    // The hash algorithm is visited before the hash, which leads into visit(AlgorithmIdentifier)
    // at the bottom of this class.
    essCertIDv2.getHashAlgorithm().accept(this);
    essCertIDv2.getCertHash().accept(this);
    if (essCertIDv2.hasIssuerSerial()) {
      essCertIDv2.getIssuerSerial().accept(this);
    }
  }

  public void visit(SecurityClassification securityClassification) throws VisitorException {
  }

  public void visit(EntityIdentifier entityIdentifier) throws VisitorException {
    entityIdentifier.which();
  }

  public void visit(Certs certs) throws VisitorException {
    int size = certs.size();
    for (int i = 0; i < size; ++i) {
      certs.get(i).accept(this);
    }
  }

  public void visit(CertsV2 certsV2) throws VisitorException {
    int size = certsV2.size();
    for (int i = 0; i < size; ++i) {
      certsV2.get(i).accept(this);
    }
  }

  public void visit(SigningCertificate signingCertificate) throws VisitorException {
    // The certificate list comes before the optional policies, the same order as in the V2 variant
    // below.
    signingCertificate.getCerts().accept(this);
    if (signingCertificate.hasPolicies()) {
      signingCertificate.getPolicies().accept(this);
    }
  }

  public void visit(SigningCertificateV2 signingCertificateV2) throws VisitorException {
    signingCertificateV2.getCerts().accept(this);
    if (signingCertificateV2.hasPolicies()) {
      signingCertificateV2.getPolicies().accept(this);
    }
  }

  /**
   * The policy identifier is visited without a check, and each of the three following parts has
   * its own presence guard, so any mix of them can be absent.
   */
  public void visit(ESSSecurityLabel essSecurityLabel) throws VisitorException {
    essSecurityLabel.getSecurityPolicyIdentifier().accept(this);
    if (essSecurityLabel.hasSecurityClassification()) {
      essSecurityLabel.getSecurityClassification().accept(this);
    }
    if (essSecurityLabel.hasPrivacyMark()) {
      essSecurityLabel.getPrivacyMark().accept(this);
    }
    if (essSecurityLabel.hasSecurityCategories()) {
      essSecurityLabel.getSecurityCategories().accept(this);
    }
  }

  public void visit(SecurityCategory securityCategory) throws VisitorException {
  }

  public void visit(ReceiptsTo receiptsTo) throws VisitorException {
  }

  public void visit(EquivalentLabels equivalentLabels) throws VisitorException {
    int size = equivalentLabels.size();
    for (int i = 0; i < size; ++i) {
      equivalentLabels.get(i).accept(this);
    }
  }

  public void visit(SecurityPolicyIdentifier securityPolicyIdentifier) throws VisitorException {
  }

  /**
   * All three parts are visited with no presence check, so a null from any of these getters raises
   * a NullPointerException here.
   */
  public void visit(ReceiptRequest receiptRequest) throws VisitorException {
    receiptRequest.getSignedContentIdentifier().accept(this);
    receiptRequest.getReceiptsFrom().accept(this);
    receiptRequest.getReceiptsTo().accept(this);
  }

  public void visit(ReceiptsFrom receiptsFrom) throws VisitorException {
    // Any index other than the two listed falls to default and visits nothing.
    switch (receiptsFrom.which()) {
    case ReceiptsFrom.ALL_OR_FIRST_TIER_INDEX:
      receiptsFrom.getAllOrFirstTier().accept(this);
      break;
    case ReceiptsFrom.RECEIPT_LIST_INDEX:
      receiptsFrom.getReceiptList().accept(this);
      break;
    default:
      break;
    }
  }

  public void visit(ReceiptList receiptList) throws VisitorException {
  }

  public void visit(MLReceiptPolicy mlReceiptPolicy) throws VisitorException {
    // NONE_INDEX (0) is not listed and reaches default, so a policy set to none has no child to
    // visit.
    switch (mlReceiptPolicy.which()) {
    case MLReceiptPolicy.INSTEAD_OF_INDEX:
      mlReceiptPolicy.getInsteadOf().accept(this);
      break;
    case MLReceiptPolicy.IN_ADDITION_TO_INDEX:
      mlReceiptPolicy.getInAdditionTo().accept(this);
      break;
    default:
      // nothing to do
      break;
    }
  }

  public void visit(Policies policies) throws VisitorException {
  }

  public void visit(MsgSigDigest msgSigDigest) throws VisitorException {
  }

  public void visit(AllOrFirstTier allOrFirstTier) throws VisitorException {
  }

  public void visit(ESSVersion essVersion) throws VisitorException {
  }

  public void visit(Receipt receipt) throws VisitorException {
    // The version is visited before the content identifier.
    receipt.getVersion().accept(this);
    receipt.getSignedContentIdentifier().accept(this);
  }

  public void visit(InAdditionTo inAdditionTo) throws VisitorException {
  }

  public void visit(ContentIdentifier contentIdentifier) throws VisitorException {
  }

  public void visit(SecurityCategories securityCategories) throws VisitorException {
    int size = securityCategories.size();
    for (int i = 0; i < size; ++i) {
      securityCategories.get(i).accept(this);
    }
  }

  /**
   * This is reached from visit(ESSCertIDv2) through the hash algorithm.
   */
  public void visit(AlgorithmIdentifier algorithmIdentifier) throws VisitorException {
  }

}
