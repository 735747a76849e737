/*
 * Holds the optional start and end of a private key's usage period as an ASN.1 SEQUENCE of two
 * GeneralizedTime values, each tagged with its own context tag. Sizing and encoding skip a null
 * field and pass that field's tag to the child. Decoding peeks at each tag in turn: notBefore is
 * read only under NOT_BEFORE_TAG, notAfter only under NOT_AFTER_TAG, and empty content yields
 * neither. Setters accept null, which has the same effect as the matching remove method.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implements ASN.1 PrivateKeyUsagePeriod.
 * <pre>
 *    PrivateKeyUsagePeriod ::= SEQUENCE
 *    {
 *       notBefore          [0]IMPLICIT GeneralizedTime OPTIONAL,
 *       notAfter           [1] IMPLICIT GeneralizedTime OPTIONAL
 *    }
 * </pre>
 * @see ASN1GeneralizedTime
 */
public class PrivateKeyUsagePeriod extends ASN1Sequence
{
    /**
     * Tag class 2 with number 0, matching the [0] in the schema; the same object is used for
     * sizing, encoding and decoding notBefore so that all three agree.
     */
    public static final Tag NOT_BEFORE_TAG = new Tag(2, 0);
    /**
     * Tag class 2 with number 1, matching [1], used in the same three places for notAfter.
     */
    public static final Tag NOT_AFTER_TAG = new Tag(2, 1);

    private ASN1GeneralizedTime notBefore;
    private ASN1GeneralizedTime notAfter;

  @Override
  protected void recalculateContentSize(Encoder coder) {
    int newSize = 0;

    // field: notBefore
    if (null != notBefore) {
      synchronized (notBefore) {
        // Sized with NOT_BEFORE_TAG rather than the GeneralizedTime tag, so that the size matches
        // the call encode makes with the same arguments.
        notBefore.recalculateSize(coder,false,NOT_BEFORE_TAG);
        newSize += notBefore.get_Size();
      }
    }

    // field: notAfter
    if (null != notAfter) {
      synchronized (notAfter) {
        notAfter.recalculateSize(coder,false,NOT_AFTER_TAG);
        newSize += notAfter.get_Size();
      }
    }

    set_ContentSize(newSize);
  }

    @Override
    protected void encodeContent(Encoder coder) throws EncodingException {
    // field: notBefore
    if (null != notBefore) {
      notBefore.encode(coder,false,NOT_BEFORE_TAG);
    }

    // field: notAfter
    if (null != notAfter) {
      notAfter.encode(coder,false,NOT_AFTER_TAG);
    }
  }

  @Override
  protected void decodeContent(Decoder coder, int length) throws DecodingException {
    // end bounds the content when the length is definite; with a negative length, only the
    // end-of-content tag ends the sequence early.
    int begin = coder.getPosition();
    int end = begin + length;

    // field: notBefore
    if ((length>=0 && (coder.getPosition() >= end)) || coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // Reached when the content is empty, for example length 0 so that end equals begin: both
      // bounds are cleared and decoding returns before any tag is checked for notAfter.
      this.notBefore = null; // optional
      this.notAfter = null; // optional
      return;
    } else {
      // If the first tag is [1] rather than [0], notBefore is cleared and the same tag is then
      // checked for notAfter.
      if(coder.peekTag().equals(NOT_BEFORE_TAG)) {
        if(null == notBefore) {
          notBefore = new ASN1GeneralizedTime();
        }
        notBefore.decode(coder,false,NOT_BEFORE_TAG);
      } else {
        this.notBefore = null; // optional
      }
    }

    // field: notAfter
    if ((length>=0 && (coder.getPosition() >= end)) || coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // If notBefore used up all of the content, notAfter is absent.
      this.notAfter = null; // optional
    } else {
      if(coder.peekTag().equals(NOT_AFTER_TAG)) {
        if(null == notAfter) {
          notAfter = new ASN1GeneralizedTime();
        }
        notAfter.decode(coder,false,NOT_AFTER_TAG);
      } else {
        this.notAfter = null; // optional
      }
    }
  }

  @Override
  public void toString(String spc, StringBuffer result) {
    result.append(spc + StringTable.get(14260));
    // field: notBefore
    if (null != notBefore) {
      result.append(spc + StringTable.get(14291));
      notBefore.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(14305));
    }

    // field: notAfter
    if (null != notAfter) {
      result.append(spc + StringTable.get(14326));
      notAfter.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(14339));
    }
  }

// Getters and Setters

  public PrivateKeyUsagePeriod setNotBefore(ASN1GeneralizedTime v) {
    // Null is accepted and leaves the field absent, like removeNotBefore.
    this.notBefore = v;
    return this;
  }

  public ASN1GeneralizedTime getNotBefore() {
    return this.notBefore;
  }

  public boolean hasNotBefore() {
    return null != this.notBefore;
  }

  public PrivateKeyUsagePeriod removeNotBefore() {
    this.notBefore = null;
    return this;
  }

  public PrivateKeyUsagePeriod setNotAfter(ASN1GeneralizedTime v) {
    this.notAfter = v;
    return this;
  }

  public ASN1GeneralizedTime getNotAfter() {
    return this.notAfter;
  }

  public boolean hasNotAfter() {
    return null != this.notAfter;
  }

  public PrivateKeyUsagePeriod removeNotAfter() {
    this.notAfter = null;
    return this;
  }

  /**
   * Accept method for visitor pattern.
   */
  public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
    // Double dispatch to the visitor's overload for PrivateKeyUsagePeriod.
    v.visit(this);
  }
}
