/*
 * Represents a SEQUENCE pairing one required attribute type with one required value of any type.
 * recalculateContentSize and encodeContent both visit the type and then the value, and both refuse
 * a missing field. decodeContent reads the fields in the same order into reused or new objects,
 * ignoring the given length. Setters build fresh field objects and return this, so calls can be
 * chained. Since both fields start null, both must be set before encoding.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class AttributeTypeAndValue extends ASN1Sequence {

  private AttributeType type;

  private AttributeValue value;

  /**
   * Each child's size is recomputed under its own lock and then added; for example, a 5-byte type
   * and a 12-byte value give a content size of 17.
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
    if (value == null) {
      throw new RuntimeException(StringTable.get(6037));
    } else {
      synchronized (value) {
        value._recalculateSize(enc);
        sizeTmp += value.get_Size();
      }
    }
    set_ContentSize(sizeTmp);
  }

  /**
   * Writes the fields in the same order the size pass measured them; a missing field throws
   * EncodingException rather than writing a partial sequence.
   */
  protected void encodeContent(Encoder enc) throws EncodingException {
    if (type == null) {
      throw new EncodingException(StringTable.get(6008));
    } else {
      type._encode(enc);
    }
    if (value == null) {
      throw new EncodingException(StringTable.get(6037));
    } else {
      value._encode(enc);
    }
  }

  /**
   * Fields are read strictly as type then value; existing objects are refilled rather than
   * replaced.
   */
  protected void decodeContent(Decoder dec, int length) throws DecodingException {
    if (type == null) {
      type = new AttributeType();
    }
    type._decode(dec);
    if (value == null) {
      value = new AttributeValue();
    }
    value._decode(dec);
  }

  public void toString(String indent, StringBuffer str) {
    str.append(indent + StringTable.get(5925));
    if (type != null) {
      str.append(indent + StringTable.get(5956));
      type.toString(indent + StringTable.get(5110), str);
      str.append('\n');
    } else {
      str.append(indent + StringTable.get(5965));
    }
    if (value != null) {
      str.append(indent + StringTable.get(5981));
      value.toString(indent + StringTable.get(5110), str);
      str.append('\n');
    } else {
      str.append(indent + StringTable.get(5991));
    }
  }

  public AttributeTypeAndValue setType(ASN1ObjectIdentifier value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      // The type is rebuilt from the identifier's ID, so the argument object is not kept.
      type = new AttributeType(value.getID());
      return this;
    }
  }

  public AttributeTypeAndValue setType(int[] value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value);
      return this;
    }
  }

  public AttributeTypeAndValue setType(ASN1ObjectIdentifier value, int[] value2) {
    if (value == null || value2 == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value, value2);
      return this;
    }
  }

  public AttributeTypeAndValue setType(String value) throws NumberFormatException {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = new AttributeType(value);
      return this;
    }
  }

  public AttributeTypeAndValue setType(ASN1ObjectIdentifier value, String value2) throws NumberFormatException {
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

  public AttributeTypeAndValue setValue(ASN1Any value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5825));
    } else {
      // The field is named value as well, so this. is needed to reach it; the argument is wrapped
      // in a new AttributeValue.
      this.value = new AttributeValue(value);
      return this;
    }
  }

  public AttributeTypeAndValue setValue(ASN1Object value) throws EncodingException {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5825));
    } else {
      // This overload can throw EncodingException from the AttributeValue constructor.
      this.value = new AttributeValue(value);
      return this;
    }
  }

  public AttributeValue getValue() {
    return value;
  }

  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
