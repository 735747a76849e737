/*
 * Marks a PDSParameter as a street address so visitors can handle it separately.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

public class StreetAddress
  extends PDSParameter
{
  public StreetAddress() {}
  
  public void accept(PKIX1Explicit88Visitor visitor)
    throws br.com.jalvalor.asn1.VisitorException
  {
    // Overload resolution picks the visitor method for StreetAddress.
    visitor.visit(this);
  }
}
