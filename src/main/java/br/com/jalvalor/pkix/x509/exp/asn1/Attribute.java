/*
 * Represents a SEQUENCE of a required attribute type and a required set of values. Size
 * calculation and encoding both fail when either field is missing: sizing throws RuntimeException,
 * and encoding throws EncodingException. Decoding always reads the type and then the values, in
 * that fixed order, and reuses any field objects that already exist. The setType overloads each
 * build a fresh AttributeType. setValues, by contrast, keeps the caller's Values object itself.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class Attribute extends ASN1Sequence {

  private AttributeType type;

  private Values values;

  /**
   * Sums the recalculated sizes of the two children; the type is checked first, so a missing type
   * is reported even when the values are missing too.
   */
  protected void recalculateContentSize(Encoder enc) {
    int sizeTmp = 0;
    if (type == null) {
      throw new RuntimeException(StringTable.get(6008));
    } else {
      synchronized (type) {
        type._recalculateSize(enc);
        sizeTmp += type.get_Size();
      }
    }
    if (values == null) {
      throw new RuntimeException(StringTable.get(10510));
    } else {
      synchronized (values) {
        values._recalculateSize(enc);
        sizeTmp += values.get_Size();
      }
    }
    set_ContentSize(sizeTmp);
  }

  protected void encodeContent(Encoder enc) throws EncodingException {
    if (type == null) {
      throw new EncodingException(StringTable.get(6008));
    } else {
      type._encode(enc);
    }
    if (values == null) {
      throw new EncodingException(StringTable.get(10510));
    } else {
      values._encode(enc);
    }
  }

  /**
   * The length argument is not consulted; both fields are always decoded, in encoding order.
   */
  protected void decodeContent(Decoder dec, int length) throws DecodingException {
    if (type == null) {
      // An existing object is reused, so decoding into a populated instance overwrites its
      // contents in place.
      type = new AttributeType();
    }
    type._decode(dec);
    if (values == null) {
      values = new Values();
    }
    values._decode(dec);
  }

  public void toString(String indent, StringBuffer str) {
    str.append(indent + StringTable.get(10462));
    if (type != null) {
      str.append(indent + StringTable.get(5956));
      type.toString(indent + StringTable.get(5110), str);
      str.append('\n');
    } else {
      str.append(indent + StringTable.get(5965));
    }
    if (values != null) {
      str.append(indent + StringTable.get(10481));
      values.toString(indent + StringTable.get(5110), str);
      str.append('\n');
    } else {
      str.append(indent + StringTable.get(10492));
    }
  }

  public Attribute setType(ASN1ObjectIdentifier value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      // Builds the type from the identifier's ID rather than keeping the argument.
      type = new AttributeType(value.getID());
      return this;
    }
  }

  public Attribute setType(int[] value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value);
      return this;
    }
  }

  /**
   * Both parts are required; a null in either throws before any field changes.
   */
  public Attribute setType(ASN1ObjectIdentifier value, int[] value2) {
    if (value == null || value2 == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value, value2);
      return this;
    }
  }

  public Attribute setType(String value) throws NumberFormatException {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value);
      return this;
    }
  }

  public Attribute setType(ASN1ObjectIdentifier value, String value2) throws NumberFormatException {
    if (value == null || value2 == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value, value2);
      return this;
    }
  }

  public AttributeType getType() {
    return type;
  }

  public Attribute setValues(Values value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(10430));
    } else {
      // The reference is stored as is, so later changes to that Values object show up in this
      // attribute.
      values = value;
      return this;
    }
  }

  public Values getValues() {
    return values;
  }

  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
