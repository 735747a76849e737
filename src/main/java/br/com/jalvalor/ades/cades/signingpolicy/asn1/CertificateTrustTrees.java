/*
 * Holds an ordered ASN.1 sequence of CertificateTrustPoint elements, wrapping the base class's
 * untyped list operations with typed casts and chainable returns, and passes itself to a visitor
 * for traversal.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class CertificateTrustTrees extends ASN1SequenceOf {
  /**
   * One tag map shared by every instance; it is filled once when the class loads.
   */
  private static TagMap _map = new TagMap();
  static {
    // A throwaway CertificateTrustPoint registers its tags so the base sequence can recognise
    // element entries.
    new CertificateTrustPoint()._fillTagMap(_map);
  }

  public CertificateTrustTrees() {
    super(_map);
  }
  public CertificateTrustPoint get(int pos) {
    return (CertificateTrustPoint) get_Object(pos);
  }
  /**
   * Returns this so calls can be chained.
   */
  public CertificateTrustTrees add(CertificateTrustPoint value) {
    add_Object(value);
    return this;
  }
  public CertificateTrustTrees insert(int pos, CertificateTrustPoint value) {
    insert_Object(pos, value);
    return this;
  }
  public int indexOf(CertificateTrustPoint value) {
    return indexOf_Object(value);
  }
  public CertificateTrustTrees remove(CertificateTrustPoint value) {
    remove_Object(value);
    return this;
  }
  public CertificateTrustTrees remove(int pos) {
    remove_Object(pos);
    return this;
  }
  /**
   * Calls the visitor's overload for this sequence type.
   */
  public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
    visitor.visit(this);
  }
}
