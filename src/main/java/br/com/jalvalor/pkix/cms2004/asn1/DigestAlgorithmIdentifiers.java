/*
 * A typed wrapper over ASN1SetOf for a set of digest algorithm identifiers. The constructor passes
 * the base set a selector that gives the prototype for each decoded element. The typed methods
 * forward to the untyped base operations and cast or return this for chaining, and accept hands
 * the set to the visitor.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class DigestAlgorithmIdentifiers extends ASN1SetOf {
  
  /**
   * One static selector is shared by all instances and returns the same prototype for every tag,
   * so every element is decoded as a DigestAlgorithmIdentifier whatever its tag.
   */
  private static ASN1PrototypeSelector digestAlgorithmSelector =
    new ASN1PrototypeSelector() {
      ASN1Object prototype = new DigestAlgorithmIdentifier();
      @Override
      public ASN1Object select(Tag tag) { return prototype; }
      @Override
      public String getDescription() { return StringTable.decode(84301); }
    };
 
  public DigestAlgorithmIdentifiers() {
    super(digestAlgorithmSelector);
  }
  
  public DigestAlgorithmIdentifier get(int index) {
    // The cast throws ClassCastException if the element at this index is not a
    // DigestAlgorithmIdentifier.
    return (DigestAlgorithmIdentifier)get_Object(index);
  }
  
  public DigestAlgorithmIdentifiers add(DigestAlgorithmIdentifier DigestAlgorithmIdentifier) {
    add_Object(DigestAlgorithmIdentifier); return this; 
  }
  
  public DigestAlgorithmIdentifiers remove(DigestAlgorithmIdentifier DigestAlgorithmIdentifier) {
    remove_Object(DigestAlgorithmIdentifier); return this; 
  }
  
  public DigestAlgorithmIdentifiers remove(int index) {
    remove_Object(index); return this; 
  }
  
  public int indexOf(DigestAlgorithmIdentifier DigestAlgorithmIdentifier) {
    return indexOf_Object(DigestAlgorithmIdentifier); 
  }
  
  public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
