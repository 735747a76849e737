/*
 * Holds a certificate-policy user notice as an ASN.1 SEQUENCE of an optional notice reference
 * followed by an optional display text. Sizing and encoding skip whichever child is null. Decoding
 * checks the next tag against a static prototype of each child type in turn, so either child, both
 * or neither may be present, and empty content clears both. Setters accept null, which has the
 * same effect as the remove methods, and all of them return this.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implements ASN.1 UserNotice.
 * <pre>
 *    UserNotice ::= SEQUENCE
 *    {
 *       noticeRef        NoticeReference OPTIONAL,
 *       explicitText     DisplayText OPTIONAL
 *    }
 * </pre>
 * @see NoticeReference
 * @see DisplayText
 */
public class UserNotice extends ASN1Sequence
{
  /**
   * Prototype instance of child element {@link NoticeReference}.
   * This is used only for decoding.
   */
  public static final NoticeReference NOTICE_REF_PROTO = new NoticeReference();
  /**
   * Prototype instance of child element {@link DisplayText}.
   * This is used only for decoding.
   */
    public static final DisplayText EXPLICIT_TEXT_PROTO = new DisplayText();

    /**
     * Optional; decoded only when NOTICE_REF_PROTO accepts the next tag.
     */
    private NoticeReference noticeRef;
    /**
     * Optional; decoded only when EXPLICIT_TEXT_PROTO accepts the next tag.
     */
    private DisplayText explicitText;

  @Override
  protected void recalculateContentSize(Encoder coder) {
    int newSize = 0;

    // field: noticeRef
    if (null != noticeRef) {
      synchronized (noticeRef) {
        noticeRef._recalculateSize(coder);
        newSize += noticeRef.get_Size();
      }
    }

    // field: explicitText
    if (null != explicitText) {
      synchronized (explicitText) {
        explicitText._recalculateSize(coder);
        newSize += explicitText.get_Size();
      }
    }

    // For example, a reference of size 30 and a text of size 20 give 50; with both null the
    // content size is 0.
    set_ContentSize(newSize);
  }

    @Override
    protected void encodeContent(Encoder coder) throws EncodingException {
    // field: noticeRef
    if (null != noticeRef) {
      // Reference before text, the same order in which decodeContent checks them.
      noticeRef._encode(coder);
    }

    // field: explicitText
    if (null != explicitText) {
      explicitText._encode(coder);
    }
  }

  @Override
  protected void decodeContent(Decoder coder, int length) throws DecodingException {
    // end bounds the content when the length is definite; a negative length leaves only the
    // end-of-content tag to stop decoding early.
    int begin = coder.getPosition();
    int end = begin + length;

    // field: noticeRef
    if ((length>=0 && (coder.getPosition() >= end)) || coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // Empty content, such as length 0, clears both fields and returns without peeking again.
      this.noticeRef = null; // optional
      this.explicitText = null; // optional
      return;
    } else {
      // A tag that the reference prototype rejects leaves noticeRef null and is then tried against
      // the text prototype; if that rejects it too, both fields stay null and this code does not
      // read the element.
      if(NOTICE_REF_PROTO.hasTag(coder.peekTag())) {
        if (null == noticeRef) {
          // An existing child object is reused; a new one is created only when the field is null.
          noticeRef = new NoticeReference();
        }
        noticeRef._decode(coder);
      } else {
        this.noticeRef = null; // optional
      }
    }

    // field: explicitText
    if ((length>=0 && (coder.getPosition() >= end)) || coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // If the reference used up all of the content, the text is absent.
      this.explicitText = null; // optional
    } else {
      if(EXPLICIT_TEXT_PROTO.hasTag(coder.peekTag())) {
        if (null == explicitText) {
          explicitText = new DisplayText();
        }
        explicitText._decode(coder);
      } else {
        this.explicitText = null; // optional
      }
    }
  }

  @Override
  public void toString(String spc, StringBuffer result) {
    // Prints a header, then each child under its label indented one step further, or a line
    // marking it absent.
    result.append(spc + StringTable.get(13427));
    // field: noticeRef
    if (null != noticeRef) {
      result.append(spc + StringTable.get(13447));
      noticeRef.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(13461));
    }

    // field: explicitText
    if (null != explicitText) {
      result.append(spc + StringTable.get(13482));
      explicitText.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(13499));
    }
  }

// Getters and Setters

  public UserNotice setNoticeRef(NoticeReference v) {
    // Null is accepted and has the same effect as removeNoticeRef.
    this.noticeRef = v;
    return this;
  }

  public NoticeReference getNoticeRef() {
    return this.noticeRef;
  }

  public boolean hasNoticeRef() {
    return null != this.noticeRef;
  }

  public UserNotice removeNoticeRef() {
    this.noticeRef = null;
    return this;
  }

  public UserNotice setExplicitText(DisplayText v) {
    this.explicitText = v;
    return this;
  }

  public DisplayText getExplicitText() {
    return this.explicitText;
  }

  public boolean hasExplicitText() {
    return null != this.explicitText;
  }

  public UserNotice removeExplicitText() {
    this.explicitText = null;
    return this;
  }

  /**
   * Accept method for visitor pattern.
   */
  public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
    // Double dispatch to the visitor's overload for UserNotice.
    v.visit(this);
  }
}
