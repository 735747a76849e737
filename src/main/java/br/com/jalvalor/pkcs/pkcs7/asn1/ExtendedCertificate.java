package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Adds only visitor dispatch to the X.509 certificate structure; encoding is inherited.
 */
public class ExtendedCertificate extends br.com.jalvalor.pkix.x509.exp.asn1.Certificate {
  
  /**
   * Call the appropriate PKCS7Visitor.visit method for this concrete type.
   */
  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }
  
}
