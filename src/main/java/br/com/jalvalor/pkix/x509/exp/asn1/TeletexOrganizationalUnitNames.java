/*
 * Keeps an ordered list of TeletexOrganizationalUnitName elements on ASN1SequenceOf, sharing one
 * tag map filled at class load from a scratch element. Unlike get, indexOf and remove, the add and
 * insert methods take plain strings and wrap each one in the element type themselves; the mutators
 * return this for chaining.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/** <b>ASN.1 Type-Definition:</b><br>
 * <code>
 *   TeletexOrganizationalUnitNames ::=  SEQUENCE OF TeletexOrganizationalUnitName
 * </code>
 */
public class TeletexOrganizationalUnitNames extends ASN1SequenceOf
  {
  
  //
  // Variables
  //
  
  private static TagMap tagMap =  new TagMap();
  
  static {
    (new TeletexOrganizationalUnitName())._fillTagMap(tagMap);
  }
  
  
  public TeletexOrganizationalUnitNames() {
    super(tagMap);
  }
  
  public TeletexOrganizationalUnitName get(int index) {
    return (TeletexOrganizationalUnitName)(get_Object(index));
  }
  
  public TeletexOrganizationalUnitNames add(String value) {
    // A null string is passed on as a null element rather than wrapped, so add_Object decides how
    // a null is handled.
    add_Object((value == null)? null:new TeletexOrganizationalUnitName(value));
    return this;
  }
  
  public TeletexOrganizationalUnitNames insert(int index, String value) {
    // Wraps the string the same way add does; the index is handed to insert_Object unchanged.
    insert_Object(index,(value == null)? null:new TeletexOrganizationalUnitName(value));
    return this;
  }
  
  public int indexOf(TeletexOrganizationalUnitName value) {
    return indexOf_Object(value);
  }
  
  public TeletexOrganizationalUnitNames remove(TeletexOrganizationalUnitName value) {
    remove_Object(value);
    return this;
  }
  
  public TeletexOrganizationalUnitNames remove(int index) {
    remove_Object(index);
    return this;
  }
  
  public void accept(PKIX1Explicit88Visitor v) throws VisitorException
  {
    v.visit(this);
  }
}
