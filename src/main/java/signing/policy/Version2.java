/*
 * ASN.1 INTEGER subtype used as the registry version; it adds a shared zero constant and
 * dispatches to visit(Version2).
 */
package signing.policy;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class Version2 extends ASN1Integer
{
  
  public static final Version2 ZERO = new Version2 (0L);
  
  public Version2 () { super(); }
  
  public Version2 (long value) { super (value); }
  
  public Version2 (BigInteger value) { super (value); }

  public void accept (Visitor2 visitor) throws VisitorException
  { visitor.visit (this); }
  
  
}
