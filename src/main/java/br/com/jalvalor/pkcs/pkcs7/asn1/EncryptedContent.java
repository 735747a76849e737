/*
 * Carries encrypted content as an ASN.1 OCTET STRING. Its constructors forward bytes, a ByteSource
 * or an ASN1Object unchanged to ASN1OctetString, and accept dispatches to the visitor.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class EncryptedContent extends ASN1OctetString {

  public EncryptedContent() {
    // Do nothing.
  }

  public EncryptedContent(byte[] content) {
    super(content);
  }

  public EncryptedContent(ByteSource content) {
    super(content);
  }

  /**
   * Declares the EncodingException the superclass constructor may throw.
   */
  public EncryptedContent(ASN1Object content) throws EncodingException {
    super(content);
  }

  public void accept(PKCS7Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }
}
