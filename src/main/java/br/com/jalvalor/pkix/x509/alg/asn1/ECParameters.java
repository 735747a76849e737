/*
 * Represents explicit elliptic-curve domain parameters as a six-field sequence: version, field
 * identifier, curve, base point, order and an optional cofactor. Sizing and encoding visit the
 * fields in schema order, throwing when any of the first five is null and skipping the cofactor
 * when it is absent. Decoding reads the five required fields unconditionally, then uses the
 * remaining length and the next tag to decide whether a cofactor follows. Integer setters build
 * new objects, while the FieldID, Curve and ECPoint setters store the given reference;
 * COFACTOR_PROTO serves as the tag template for recognizing an encoded cofactor.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/*
  <pre>
  ECParameters  ::=  SEQUENCE  {
    version         ECPVer,
    fieldID         FieldID,
    curve           Curve,
    base            ECPoint,
    order           INTEGER,
    cofactor        INTEGER OPTIONAL
  }
  </pre>
*/
public class ECParameters extends ASN1Sequence {
  private ECPVer version;
  private FieldID fieldID;
  private Curve curve;
  private ECPoint base;
  private ASN1Integer order;
  /**
   * Optional: null means the cofactor is absent, and sizing and encoding then leave it out
   * entirely.
   */
  private ASN1Integer cofactor;

  /**
   * Sums the freshly recomputed sizes of the fields that are present; for example, sizes 3, 10,
   * 40, 35 and 22 with no cofactor give 110, and a 3-byte cofactor would make it 113.
   */
  protected void recalculateContentSize(Encoder enc) {
    int size = 0;
    if (version == null)
      throw new RuntimeException(StringTable.get(19049));
    synchronized(version) {
      version._recalculateSize(enc);
      size += version.get_Size();
    }
    if (fieldID == null)
      throw new RuntimeException(StringTable.get(251280));
    synchronized(fieldID) {
      fieldID._recalculateSize(enc);
      size += fieldID.get_Size();
    }
    if (curve == null)
      throw new RuntimeException(StringTable.get(251312));
    synchronized(curve) {
      curve._recalculateSize(enc);
      size += curve.get_Size();
    }
    if (base == null)
      throw new RuntimeException(StringTable.get(9560));
    synchronized(base) {
      base._recalculateSize(enc);
      size += base.get_Size();
    }
    if (order == null)
      throw new RuntimeException(StringTable.get(251342));
    synchronized(order) {
      order._recalculateSize(enc);
      size += order.get_Size();
    }
    // No exception here, unlike the required fields above; an absent cofactor simply adds nothing
    // to the size.
    if (cofactor != null) {
      synchronized(cofactor) {
        cofactor._recalculateSize(enc);
        size += cofactor.get_Size();
      }
    }
    set_ContentSize(size);
  }

  protected void encodeContent(Encoder enc)
    throws EncodingException {
    if (version == null)
      throw new EncodingException(StringTable.get(19049));
    version._encode(enc);
    if (fieldID == null)
      throw new EncodingException(StringTable.get(251280));
    fieldID._encode(enc);
    if (curve == null)
      throw new EncodingException(StringTable.get(251312));
    curve._encode(enc);
    if (base == null)
      throw new EncodingException(StringTable.get(9560));
    base._encode(enc);
    if (order == null)
      throw new EncodingException(StringTable.get(251342));
    order._encode(enc);
    // The cofactor is written last and only when present, matching the sizing above so the
    // declared length and the written content agree.
    if (cofactor != null)
    {
      cofactor._encode(enc);
    }
  }

  protected void decodeContent(Decoder dec, int totalLength)
    throws DecodingException {
    // Marks where this sequence's content ends when its length is definite; for example, content
    // starting at offset 10 with totalLength 40 ends at 50.
    int endpos = dec.getPosition() + totalLength;
    // Each required field reuses an object already held or gets a fresh one, and they are read in
    // this exact order because each _decode takes the next element from the decoder.
    if (version == null)
      version = new ECPVer();
    version._decode(dec);
    if (fieldID == null)
      fieldID = new FieldID();
    fieldID._decode(dec);
    if (curve == null)
      curve = new Curve();
    curve._decode(dec);
    if (base == null)
      base = new ECPoint();
    base._decode(dec);
    if (order == null)
      order = new ASN1Integer();
    order._decode(dec);
    // The cofactor counts as absent when definite-length content is fully consumed (position 50 in
    // the example above) or when the next tag is end-of-content. A negative totalLength always
    // fails the position test, so only the end-of-content tag can end the sequence. Otherwise the
    // cofactor is decoded only if the next tag matches COFACTOR_PROTO, and any other tag leaves it
    // null.
    if ((totalLength >= 0 && dec.getPosition() >= endpos)
      || (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)))
      cofactor = null;
    else if (COFACTOR_PROTO.hasTag(dec.peekTag()))
    {
      if (cofactor == null)
        cofactor = new ASN1Integer();
      cofactor._decode(dec);
    }
    else
      cofactor = null;
  }

  /**
   * Appends a header, then each field in schema order, either as a label plus its own dump one
   * level deeper or as a separate line marking it unset; the optional cofactor is handled the same
   * way.
   */
  public void toString(String indentation, StringBuffer sb) {
    sb.append(indentation + StringTable.get(250789));
    if (version != null) {
      sb.append(indentation + StringTable.get(18397));
      version.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(18409));
    if (fieldID != null) {
      sb.append(indentation + StringTable.get(250811));
      fieldID.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(250823));
    if (curve != null) {
      sb.append(indentation + StringTable.get(250842));
      curve.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(250852));
    if (base != null) {
      sb.append(indentation + StringTable.get(9473));
      base.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(9482));
    if (order != null) {
      sb.append(indentation + StringTable.get(250869));
      order.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(250879));
    if (cofactor != null) {
      sb.append(indentation + StringTable.get(250896));
      cofactor.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(250909));
  }

  public ECParameters setVersion(ASN1Integer version) {
    if (version == null)
      throw new IllegalArgumentException(StringTable.get(18340));
    // Converts the value into a new ECPVer instead of storing the argument, so any ASN1Integer is
    // accepted and stored as the version type.
    this.version = new ECPVer(version.getValue());
    return this;
  }

  public ECParameters setVersion(BigInteger version) {
    if (version == null)
      throw new IllegalArgumentException(StringTable.get(18340));
    this.version = new ECPVer(version);
    return this;
  }

  public ECParameters setVersion(long version) {
    this.version = new ECPVer(version);
    return this;
  }

  public ECPVer getVersion() {
    return version;
  }

  public ECParameters setFieldID(FieldID fieldID) {
    if (fieldID == null)
      throw new IllegalArgumentException(StringTable.get(250756));
    // Stores the caller's FieldID itself, so the caller and this object share it; setCurve and
    // setBase(ECPoint) do the same.
    this.fieldID = fieldID;
    return this;
  }

  public FieldID getFieldID() {
    return fieldID;
  }

  public ECParameters setCurve(Curve curve) {
    if (curve == null)
      throw new IllegalArgumentException(StringTable.get(250725));
    this.curve = curve;
    return this;
  }

  public Curve getCurve() {
    return curve;
  }

  public ECParameters setBase(ECPoint base) {
    if (base == null)
      throw new IllegalArgumentException(StringTable.get(9419));
    this.base = base;
    return this;
  }

  /**
   * The byte-array, ASN1Object and ByteSource overloads each construct a new ECPoint from the
   * argument; the ASN1Object variant can throw EncodingException from that construction.
   */
  public ECParameters setBase(byte[] encoded) {
    if (encoded == null)
      throw new IllegalArgumentException(StringTable.get(9419));
    this.base = new ECPoint(encoded);
    return this;
  }

  public ECParameters setBase(ASN1Object encoded)
    throws EncodingException {
    if (encoded == null)
      throw new IllegalArgumentException(StringTable.get(9419));
    this.base = new ECPoint(encoded);
    return this;
  }

  public ECParameters setBase(ByteSource encoded) {
    if (encoded == null)
      throw new IllegalArgumentException(StringTable.get(9419));
    this.base = new ECPoint(encoded);
    return this;
  }

  public ECPoint getBase() {
    return base;
  }

  public ECParameters setOrder(ASN1Integer order) {
    if (order == null)
      throw new IllegalArgumentException(StringTable.get(250694));
    this.order = new ASN1Integer(order.getValue());
    return this;
  }

  public ECParameters setOrder(BigInteger order) {
    if (order == null)
      throw new IllegalArgumentException(StringTable.get(250694));
    this.order = new ASN1Integer(order);
    return this;
  }

  public ECParameters setOrder(long order) {
    this.order = new ASN1Integer(order);
    return this;
  }

  public ASN1Integer getOrder() {
    return order;
  }

  /**
   * Setting a cofactor makes hasCofactor true and adds it to sizing and encoding; removeCofactor
   * makes it absent again.
   */
  public ECParameters setCofactor(ASN1Integer cofactor) {
    this.cofactor = new ASN1Integer(cofactor.getValue());
    return this;
  }

  public ECParameters setCofactor(BigInteger cofactor) {
    this.cofactor = new ASN1Integer(cofactor);
    return this;
  }

  public ECParameters setCofactor(long cofactor) {
    this.cofactor = new ASN1Integer(cofactor);
    return this;
  }

  public ASN1Integer getCofactor() {
    return cofactor;
  }

  public boolean hasCofactor() {
    return cofactor != null;
  }

  public ECParameters removeCofactor() {
    cofactor = null;
    return this;
  }

  public void accept(PKIX1Algorithms88Visitor visitor)
    throws VisitorException {
    visitor.visit(this);
  }

  /**
   * Within this class it is consulted only through hasTag during decoding, to recognize whether
   * the next element is the cofactor INTEGER.
   */
  public static final ASN1Integer COFACTOR_PROTO = new ASN1Integer();
}
