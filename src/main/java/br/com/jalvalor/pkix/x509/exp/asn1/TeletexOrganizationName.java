/*
 * Gives a TeletexString value its own type for organization names; accept calls back the
 * PKIX1Explicit88Visitor so that the overload for this class is the one that runs.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.VisitorException;

/** <b>ASN.1 Type-Definition:</b><br>
 * <code>
 *   TeletexOrganizationName ::=  TeletexString
 * </code>
 */
public class TeletexOrganizationName extends ASN1TeletexString {
  
  //
  // Methods
  //
  
  
  public TeletexOrganizationName() {
    super();
  }
  
  public TeletexOrganizationName(String value) {
    super(value);
  }
  
  
  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
