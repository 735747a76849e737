/*
 * Typed list of SigningPolicy elements encoded as an ASN.1 SEQUENCE OF. Each typed method forwards
 * to the untyped base operation, casting on read, and the mutators return this so calls can be
 * chained.
 */
package signing.policy;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class SigningPolicyList extends ASN1SequenceOf
{
  
  private static TagMap tagMap = new TagMap ();
  
  /**
   * Runs once when the class loads, before any constructor. A throwaway SigningPolicy registers
   * its tags in the static map that every list passes to the base class.
   */
  static
  { new SigningPolicy()._fillTagMap (tagMap);
  }
  
  
  public SigningPolicyList ()
  { super (tagMap);
  }
  
  
  public SigningPolicy get (int index) { return (SigningPolicy) get_Object (index); }
  
  
  public SigningPolicyList add (SigningPolicy object) { add_Object (object); return this; }
  
  public SigningPolicyList insert (int index, SigningPolicy object) { insert_Object (index, object); return this; }
  
  public int indexOf (SigningPolicy object) { return indexOf_Object (object); }
  
  public SigningPolicyList remove (SigningPolicy object) { remove_Object (object);  return this; }
  
  public SigningPolicyList remove (int index) { remove_Object (index); return this; }
  
  
  public void accept (Visitor2 visitor) throws VisitorException
  { visitor.visit (this); }
  
  
  
}
