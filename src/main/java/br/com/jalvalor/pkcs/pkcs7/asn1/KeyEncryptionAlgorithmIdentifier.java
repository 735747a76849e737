package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Adds only visitor dispatch to the inherited algorithm identifier structure.
 */
public class KeyEncryptionAlgorithmIdentifier extends br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier {
  
  /**
   * Call the appropriate PKCS7Visitor.visit method for this concrete type.
   */
  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }
  
}
