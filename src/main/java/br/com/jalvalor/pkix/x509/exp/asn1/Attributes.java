/*
 * Represents a SET OF Attribute. When elements are decoded, a shared selector supplies the
 * prototype. The add, remove and indexOf methods delegate to the base set and return this where
 * possible, so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class Attributes extends ASN1SetOf {

  /**
   * Shared by all instances; it hands back the same Attribute prototype whatever the tag.
   */
  private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
    ASN1Object attribute = new Attribute();

    public ASN1Object select(Tag tag) {
      return attribute;
    }

    public String getDescription() {
      return StringTable.get(-28829);
    }
  };

  public Attributes() {
    super(prototypeSelector);
  }

  public Attribute get(int index) {
    // Every element is cast to Attribute, which holds as long as elements come only from add or
    // from decoding via the selector.
    return (Attribute)get_Object(index);
  }

  public Attributes add(Attribute value) {
    add_Object(value);
    return this;
  }

  public Attributes remove(Attribute value) {
    remove_Object(value);
    return this;
  }

  public Attributes remove(int index) {
    remove_Object(index);
    return this;
  }

  public int indexOf(Attribute value) {
    return indexOf_Object(value);
  }

  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
