/*
 * Wraps a TeletexString as the organizational unit name type; it is the element type of
 * TeletexOrganizationalUnitNames, and accept hands this instance to the visitor overload for this
 * class.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.VisitorException;

/** <b>ASN.1 Type-Definition:</b><br>
 * <code>
 *   TeletexOrganizationalUnitName ::=  TeletexString
 * </code>
 */
public class TeletexOrganizationalUnitName extends ASN1TeletexString {
  
  //
  // Methods
  //
  
  
  public TeletexOrganizationalUnitName() {
    super();
  }
  
  public TeletexOrganizationalUnitName(String value) {
    super(value);
  }
  
  
  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
