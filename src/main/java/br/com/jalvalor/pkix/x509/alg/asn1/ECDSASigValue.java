/*
 * Models an ECDSA signature as the pair of integers r and s and handles its encoding through the
 * ASN1Sequence hooks. Sizing and encoding walk r then s and throw if either is unset, while
 * decoding fills them in the same fixed order. Setter overloads accept an ASN1Integer, a
 * BigInteger or a long; each stores a newly built ASN1Integer and returns the instance for
 * chaining.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/*
  <pre>
  ECDSA-Sig-Value  ::=  SEQUENCE {
     r       INTEGER,
     s       INTEGER }
  </pre>
*/
public class ECDSASigValue extends ASN1Sequence {
  private ASN1Integer signR;
  private ASN1Integer signS;

  /**
   * Recomputes each child's size before reading it, then records their sum; a null r or s raises a
   * RuntimeException here rather than yielding a short length.
   */
  protected void recalculateContentSize(Encoder enc) {
    int size = 0;
    if (signR == null)
      throw new RuntimeException(StringTable.get(252156));
    synchronized(signR) {
      signR._recalculateSize(enc);
      size += signR.get_Size();
    }
    if (signS == null)
      throw new RuntimeException(StringTable.get(252182));
    synchronized(signS) {
      signS._recalculateSize(enc);
      size += signS.get_Size();
    }
    set_ContentSize(size);
  }

  /**
   * Writes r then s, the same order decodeContent reads them; if s is missing, encoding stops with
   * EncodingException after r has already been written.
   */
  protected void encodeContent(Encoder enc)
    throws EncodingException {
    if (signR == null)
      throw new EncodingException(StringTable.get(252156));
    signR._encode(enc);
    if (signS == null)
      throw new EncodingException(StringTable.get(252182));
    signS._encode(enc);
  }

  /**
   * When r or s is already set, the existing ASN1Integer is reused as the decode target instead of
   * a new one being allocated.
   */
  protected void decodeContent(Decoder dec, int totalLength)
    throws DecodingException {
    if (signR == null)
      signR = new ASN1Integer();
    signR._decode(dec);
    if (signS == null)
      signS = new ASN1Integer();
    signS._decode(dec);
  }

  public void toString(String indentation, StringBuffer sb) {
    sb.append(indentation + StringTable.get(252095));
    if (signR != null) {
      sb.append(indentation + StringTable.get(252118));
      signR.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(252124));
    if (signS != null) {
      sb.append(indentation + StringTable.get(252137));
      signS.toString(indentation + StringTable.get(5110), sb);
      sb.append('\n');
    }
    else
      sb.append(indentation + StringTable.get(252143));
  }

  public ECDSASigValue setR(ASN1Integer signR) {
    if (signR == null)
      throw new IllegalArgumentException(StringTable.get(252068));
    this.signR = new ASN1Integer(signR.getValue());
    return this;
  }

  public ECDSASigValue setR(BigInteger signR) {
    if (signR == null)
      throw new IllegalArgumentException(StringTable.get(252068));
    this.signR = new ASN1Integer(signR);
    return this;
  }

  public ECDSASigValue setR(long signR) {
    this.signR = new ASN1Integer(signR);
    return this;
  }

  /**
   * Returns the stored instance itself, unlike the setters, which build new objects; it is null
   * until r is set or decoded.
   */
  public ASN1Integer getR() {
    return signR;
  }

  public ECDSASigValue setS(ASN1Integer signS) {
    if (signS == null)
      throw new IllegalArgumentException(StringTable.get(252041));
    this.signS = new ASN1Integer(signS.getValue());
    return this;
  }

  public ECDSASigValue setS(BigInteger signS) {
    if (signS == null)
      throw new IllegalArgumentException(StringTable.get(252041));
    this.signS = new ASN1Integer(signS);
    return this;
  }

  public ECDSASigValue setS(long signS) {
    this.signS = new ASN1Integer(signS);
    return this;
  }

  public ASN1Integer getS() {
    return signS;
  }

  /**
   * Double dispatch: visitor.visit resolves to the overload declared for ECDSASigValue.
   */
  public void accept(PKIX1Algorithms88Visitor visitor)
    throws VisitorException {
    visitor.visit(this);
  }
}
