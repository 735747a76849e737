/*
 * Represents a SEQUENCE of two required fields: an object identifier type and an ASN1Any value,
 * each with its own Tag constant. Size calculation, encoding and decoding all handle type before
 * value. Sizing and encoding fail if either field is null. The setters reject null and store newly
 * constructed objects built from their arguments.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class SecurityCategory extends ASN1Sequence
{

  public final static Tag TYPE_TAG = new Tag(2, 0);

  public final static Tag VALUE_TAG = new Tag(2, 1);

  private ASN1ObjectIdentifier type;

  private ASN1Any value;

  /**
   * Adds the type size and the value size to get the content size. For example, a type of size 5
   * and a value of size 9 give 14.
   */
  protected void recalculateContentSize(Encoder encoder)
  {
    int contentSize = 0;

    // The method declares no checked exceptions, so a missing field is reported with an unchecked
    // RuntimeException.
    if (type == null)
    throw new RuntimeException(StringTable.get(6008));

    synchronized (type)
    {
      type.recalculateSize(encoder, false, TYPE_TAG);
      contentSize += type.get_Size();
    }

    if (value == null)
    throw new RuntimeException(StringTable.get(6037));

    synchronized (value)
    {
      value.recalculateSize(encoder, true, VALUE_TAG);
      contentSize += value.get_Size();
    }

    set_ContentSize(contentSize);
  }

  protected void encodeContent(Encoder encoder) throws EncodingException
  {

    // Writes type before value, the order decodeContent reads them back.
    if (type == null)
    throw new EncodingException(StringTable.get(6008));

    type.encode(encoder, false, TYPE_TAG);

    if (value == null)
      throw new EncodingException(StringTable.get(6037));

    value.encode(encoder, true, VALUE_TAG);
  }

  /**
   * Both fields are read unconditionally with no tag peek, so a missing field in the input
   * surfaces as whatever error decode raises. Existing field instances are reused and overwritten.
   */
  protected void decodeContent(Decoder decoder, int lengthSpecified) throws DecodingException
  {

    if (type == null)
      type = new ASN1ObjectIdentifier();
    type.decode(decoder, false, TYPE_TAG);

    if (value == null)
      value = new ASN1Any();
    value.decode(decoder, true, VALUE_TAG);
  }

  public void toString(String prefix, StringBuffer text)
  {
    text.append(prefix + StringTable.get(23443));

    if (type != null)
    {
      text.append(prefix + StringTable.get(5956));
      type.toString(prefix + StringTable.get(5110), text);
      text.append('\n');
    } else
      text.append(prefix + StringTable.get(5965));

    if (value != null)
    {
      text.append(prefix + StringTable.get(5981));
      value.toString(prefix + StringTable.get(5110), text);
      text.append('\n');
    } else
      text.append(prefix + StringTable.get(5991));
  }

  /**
   * The field gets a new identifier built from the argument's getID(), not the argument instance
   * itself.
   */
  public SecurityCategory setType(ASN1ObjectIdentifier type)
  {
    if(type == null) { throw new IllegalArgumentException(StringTable.get(5895)); }
    this.type = new ASN1ObjectIdentifier(type.getID());
    return this;
  }

  /**
   * The overloads differ only in how the identifier is built: from arcs, from a base identifier
   * plus arcs, from dotted text, or from a base identifier plus text. Every overload rejects null
   * inputs.
   */
  public SecurityCategory setType(int[] arcs)
  {
    if(arcs == null) { throw new IllegalArgumentException(StringTable.get(5895)); }
    this.type = new ASN1ObjectIdentifier(arcs);
    return this;

  }

  public SecurityCategory setType(ASN1ObjectIdentifier oidExt, int[] arcs)
  {
    if(oidExt == null || arcs == null){ throw new IllegalArgumentException(StringTable.get(5895)); }
    this.type = new ASN1ObjectIdentifier(oidExt, arcs );

    return this;
  }

  /**
   * The signature declares NumberFormatException for the dotted-text form.
   */
  public SecurityCategory setType(String oidDotNotation) throws NumberFormatException
  {
    if(oidDotNotation == null){ throw new IllegalArgumentException(StringTable.get(5895)); }
    this.type = new ASN1ObjectIdentifier(oidDotNotation);
    return this;
  }

  public SecurityCategory setType(ASN1ObjectIdentifier oid, String oidDotNotation) throws NumberFormatException
  {
    if(oid == null || oidDotNotation == null){ throw new IllegalArgumentException(StringTable.get(5895)); }
    this.type = new ASN1ObjectIdentifier(oid, oidDotNotation);
    return this;
  }

  public ASN1ObjectIdentifier getType()
  {
    return type;
  }

  /**
   * Wraps the argument in a new ASN1Any rather than storing it directly.
   */
  public SecurityCategory setValue(ASN1Any value) {
    if (value == null)
      throw new IllegalArgumentException(StringTable.get(5825));
    this.value = new ASN1Any(value);
    return this;
  }

  /**
   * Wrapping an arbitrary ASN1Object can throw EncodingException, which is passed on to the
   * caller.
   */
  public SecurityCategory setValue(ASN1Object value) throws EncodingException {
    if (value == null)
      throw new IllegalArgumentException(StringTable.get(5825));
    this.value = new ASN1Any(value);
    return this;
  }

  public ASN1Any getValue()
  {
    return value;
  }

  public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException
  {
    visitor.visit(this);
  }
}
