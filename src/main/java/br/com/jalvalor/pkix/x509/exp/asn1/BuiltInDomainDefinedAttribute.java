/*
 * Represents a SEQUENCE of two required printable strings: a type and a value. Sizing and encoding
 * handle type before value, and each throws when either is null. Decoding fills the same two
 * fields in that order, reusing any existing objects. Both setters reject null and wrap the text
 * in a new printable string. Both fields must be set before the object can be sized or encoded.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class BuiltInDomainDefinedAttribute extends ASN1Sequence {

  private ASN1PrintableString type;

  private ASN1PrintableString value;

  /**
   * The content size is the sum of both strings' recalculated sizes; each is locked while it is
   * measured.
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
   * The length is not used; exactly two printable strings are read, type first.
   */
  protected void decodeContent(Decoder dec, int length) throws DecodingException {
    if (type == null) {
      type = new ASN1PrintableString();
    }
    type._decode(dec);
    if (value == null) {
      value = new ASN1PrintableString();
    }
    value._decode(dec);
  }

  public void toString(String indent, StringBuffer str) {
    str.append(indent + StringTable.get(6519));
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

  /**
   * A null argument throws, so once set the type is never null.
   */
  public BuiltInDomainDefinedAttribute setType(String value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5895));
    } else {
      type = value != null ? new ASN1PrintableString(value) : null;
      return this;
    }
  }

  public ASN1PrintableString getType() {
    return type;
  }

  /**
   * The same null rule applies, which keeps value non-null for encoding.
   */
  public BuiltInDomainDefinedAttribute setValue(String value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(5825));
    } else {
      this.value = value != null ? new ASN1PrintableString(value) : null;
      return this;
    }
  }

  public ASN1PrintableString getValue() {
    return value;
  }

  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
