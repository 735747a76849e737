/*
 * Represents a PKCS7 encrypted key as an octet string. Each constructor passes its bytes, byte
 * source or inner ASN.1 object unchanged to ASN1OctetString, and accept calls the PKCS7Visitor
 * overload for this type.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class EncryptedKey extends br.com.jalvalor.asn1.ASN1OctetString {
  
  public EncryptedKey() { }
  
  public EncryptedKey(byte[] value) {
    super(value);
  }
  
  public EncryptedKey(br.com.jalvalor.asn1.ByteSource value) {
    super(value);
  }
    
  public EncryptedKey(br.com.jalvalor.asn1.ASN1Object innerObj) throws br.com.jalvalor.asn1.EncodingException {
    super(innerObj);
  }
  
  /**
   * Call the appropriate PKCS7Visitor.visit method for this concrete type.
   */
  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }
  
}
