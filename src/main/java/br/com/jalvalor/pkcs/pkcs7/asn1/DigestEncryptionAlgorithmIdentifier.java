/*
 * Keeps AlgorithmIdentifier's encoding unchanged and adds only a PKCS7Visitor dispatch for this
 * distinct type.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class DigestEncryptionAlgorithmIdentifier extends AlgorithmIdentifier {

  public void accept(PKCS7Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }
}
