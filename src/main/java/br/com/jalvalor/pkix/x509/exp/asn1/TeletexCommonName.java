/*
 * Gives a TeletexString value its own type, TeletexCommonName, so that a PKIX1Explicit88Visitor
 * can reach it through the visit overload that accept selects for this class.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.VisitorException;

/** <b>ASN.1 Type-Definition:</b><br>
 * <code>
 *   TeletexCommonName ::=  TeletexString
 * </code>
 */
public class TeletexCommonName extends ASN1TeletexString {
  
  //
  // Methods
  //
  
  
  public TeletexCommonName() {
    super();
  }
  
  public TeletexCommonName(String value) {
    super(value);
  }
  
  
  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
