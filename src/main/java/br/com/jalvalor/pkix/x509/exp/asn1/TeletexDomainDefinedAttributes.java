/*
 * Keeps an ordered list of TeletexDomainDefinedAttribute elements on top of ASN1SequenceOf, with
 * typed wrappers over the untyped get, add, insert, indexOf and remove methods of the base class.
 * Every list is built with one static tag map, filled when the class loads by asking a scratch
 * element instance to add its tags.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/** <b>ASN.1 Type-Definition:</b><br>
 * <code>
 *   TeletexDomainDefinedAttributes ::=  SEQUENCE OF TeletexDomainDefinedAttribute
 * </code>
 */
public class TeletexDomainDefinedAttributes extends ASN1SequenceOf
  {
  
  //
  // Variables
  //
  
  private static TagMap tagMap =  new TagMap();
  
  static {
    (new TeletexDomainDefinedAttribute())._fillTagMap(tagMap);
  }
  
  
  public TeletexDomainDefinedAttributes() {
    // All instances receive the same map object that the static block filled.
    super(tagMap);
  }
  
  public TeletexDomainDefinedAttribute get(int index) {
    return (TeletexDomainDefinedAttribute)(get_Object(index));
  }
  
  /**
   * Returns this so that calls can be chained, as the insert and both remove methods also do.
   */
  public TeletexDomainDefinedAttributes add(TeletexDomainDefinedAttribute value) {
    add_Object(value);
    return this;
  }
  
  public TeletexDomainDefinedAttributes insert(int index, TeletexDomainDefinedAttribute value) {
    insert_Object(index,value);
    return this;
  }
  
  public int indexOf(TeletexDomainDefinedAttribute value) {
    return indexOf_Object(value);
  }
  
  public TeletexDomainDefinedAttributes remove(TeletexDomainDefinedAttribute value) {
    remove_Object(value);
    return this;
  }
  
  public TeletexDomainDefinedAttributes remove(int index) {
    remove_Object(index);
    return this;
  }
  
  public void accept(PKIX1Explicit88Visitor v) throws VisitorException
  {
    v.visit(this);
  }
}
