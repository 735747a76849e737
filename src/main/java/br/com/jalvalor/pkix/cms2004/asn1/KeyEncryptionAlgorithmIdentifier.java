/*
 * Subtype of AlgorithmIdentifier whose only addition is an accept overload, so CMS visitors can
 * tell a key-encryption algorithm apart from other algorithm identifiers.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class KeyEncryptionAlgorithmIdentifier extends AlgorithmIdentifier {

  public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
