/*
 * OCTET STRING node that holds a message authentication code. All four constructors forward their
 * argument unchanged to ASN1OctetString, and accept sends the object to the matching CMS visitor
 * overload.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class MessageAuthenticationCode extends ASN1OctetString {

  public MessageAuthenticationCode() {
  }

  public MessageAuthenticationCode(final byte[] pData) {
    super(pData);
  }

  public MessageAuthenticationCode(final ByteSource pData) {
    super(pData);
  }

  /**
   * Declares EncodingException because the ASN1OctetString constructor it forwards to can throw
   * it.
   */
  public MessageAuthenticationCode(final ASN1Object pData) throws EncodingException {
    super(pData);
  }

  public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
