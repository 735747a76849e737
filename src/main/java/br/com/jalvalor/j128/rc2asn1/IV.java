/*
 * Models the IV type as an ASN.1 OCTET STRING: each constructor passes its argument unchanged to
 * ASN1OctetString, and accept hands this object to the visit method of an RC2Visitor.
 */
package br.com.jalvalor.j128.rc2asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * IV ::= OCTET STRING
 * </pre>
 */
public class IV extends ASN1OctetString 
{

  public IV() 
  {
  }

  public IV(final byte[] value) 
  {
    super(value);
  }

  public IV(final ByteSource value) 
  {
    super(value);
  }

  public IV(final ASN1Object header) throws EncodingException 
  {
    super(header);
  }

  public void accept(RC2Visitor visitor) throws VisitorException 
  {
    visitor.visit(this);
  }

}
