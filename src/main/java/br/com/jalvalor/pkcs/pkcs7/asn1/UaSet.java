package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * Represents the attributes.
 * <p>Corresponds to ASN1 definition:
 * <pre>
 * UaSet::= SET OF Attribute
 * </pre>
 */
public class UaSet extends ASN1SetOf {

  /**
   * Every element of the set decodes as an Attribute, whatever its tag. The one shared prototype
   * is shared by all UaSet instances.
   */
  private static ASN1PrototypeSelector prototypeSelector =
      new ASN1PrototypeSelector() {
        ASN1Object attributePrototype = new Attribute();

        @Override
        public ASN1Object select(Tag tag) {
          // The tag is ignored, so any element tag is accepted and parsed as an Attribute.
          return attributePrototype;
        }

        @Override
        public String getDescription() {
          return StringTable.getString(-28067);
        }
      };

  /**
   * Construct an <code>UaSet</code> element.
   */
  public UaSet() {
    super(prototypeSelector);
  }

  /**
   * Returns the attribute whose position is equal to <code>index</code>.
   * @param index attribute position
   * @return the attribute whose position is equal to <code>index</code>
   */
  public Attribute get(int index) {
    // The cast fails with ClassCastException if a non-Attribute element was stored by some other
    // path.
    return (Attribute) get_Object(index);
  }

  /**
   * Add an attribute to the list.
   * @param element the attribute to be added
   * @return this <code>UaSet</code>
   */
  public UaSet add(Attribute element) {
    // Elements are appended in the order they are added. Any ordering that a SET needs in its
    // encoding is left to ASN1SetOf.
    add_Object(element);
    return this;
  }

  /**
   * Removes the specified attribute from this <code>UaSet</code>.
   * @param element attribute to be removed
   * @return this <code>UaSet</code>
   */
  public UaSet remove(Attribute element) {
    remove_Object(element);
    return this;
  }

  /**
   * Removes the attribute at the specified position.
   * @param index position of the attribute to be removed
   * @return this <code>UaSet</code>
   */
  public UaSet remove(int index) {
    remove_Object(index);
    return this;
  }

  /**
   * Returns the position of the specified attribute.
   * @param element the attribute to be searched
   * @return the position of the specified attribute.
   */
  public int indexOf(Attribute element) {
    return indexOf_Object(element);
  }

  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }

}
