/*
 * Holds the two INTEGER components r and s of a DSA signature value and plugs them into the
 * ASN1Sequence hooks. recalculateContentSize sums the child sizes, encodeContent writes r then s,
 * and decodeContent reads them back in the same order. Both components are mandatory, so sizing or
 * encoding before both are set throws. Each setter replaces the stored integer with a newly built
 * ASN1Integer and returns this, so calls can be chained.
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
  DSA-Sig-Value  ::=  SEQUENCE  {
    r       INTEGER,
    s       INTEGER  }
  </pre>
*/
public class DssSigValue extends ASN1Sequence {
  private ASN1Integer signR;
  private ASN1Integer signS;

  /**
   * Content size is the sum of the two child sizes, each recomputed just before it is read so the
   * total matches the current r and s; for example, children of 23 and 22 bytes give 45.
   */
  protected void recalculateContentSize(Encoder enc) {
    int size = 0;
    if (signR == null)
      throw new RuntimeException(StringTable.get(252156));
    // Locks the child so that recomputing and then reading its size are not interleaved with other
    // code synchronizing on the same object.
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
   * Reads r then s in schema order, reusing integer objects already held and creating them only
   * when they are null.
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

  /**
   * Appends a header, then for each component either its label and its nested dump indented one
   * level deeper, or a separate line marking it unset.
   */
  public void toString(String indentation, StringBuffer sb) {
    sb.append(indentation + StringTable.get(252208));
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

  public DssSigValue setR(ASN1Integer signR) {
    if (signR == null)
      throw new IllegalArgumentException(StringTable.get(252068));
    // Stores a new ASN1Integer built from the argument's value rather than the argument itself, so
    // the caller's object and this sequence do not share an element.
    this.signR = new ASN1Integer(signR.getValue());
    return this;
  }

  public DssSigValue setR(BigInteger signR) {
    if (signR == null)
      throw new IllegalArgumentException(StringTable.get(252068));
    this.signR = new ASN1Integer(signR);
    return this;
  }

  public DssSigValue setR(long signR) {
    this.signR = new ASN1Integer(signR);
    return this;
  }

  public ASN1Integer getR() {
    return signR;
  }

  public DssSigValue setS(ASN1Integer signS) {
    if (signS == null)
      throw new IllegalArgumentException(StringTable.get(252041));
    this.signS = new ASN1Integer(signS.getValue());
    return this;
  }

  public DssSigValue setS(BigInteger signS) {
    if (signS == null)
      throw new IllegalArgumentException(StringTable.get(252041));
    this.signS = new ASN1Integer(signS);
    return this;
  }

  public DssSigValue setS(long signS) {
    this.signS = new ASN1Integer(signS);
    return this;
  }

  public ASN1Integer getS() {
    return signS;
  }

  public void accept(PKIX1Algorithms88Visitor visitor)
    throws VisitorException {
    visitor.visit(this);
  }
}
