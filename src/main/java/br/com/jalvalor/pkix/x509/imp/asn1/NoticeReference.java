package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Both fields are required and untagged. They are encoded and decoded in order with no check for
 * the end of the sequence.
 */
public class NoticeReference extends ASN1Sequence
{
  private  DisplayText organization;

  private  NoticeNumbers noticeNumbers;

  @Override
  protected void recalculateContentSize(Encoder encoder)
  {
    int endPosition = 0;

    // A missing required field stops encoding with an error instead of writing an incomplete
    // sequence.
    if(organization == null)
    {
        throw new RuntimeException(StringTable.get(13352));
    }
    synchronized (organization)
    {
      organization._recalculateSize(encoder);

      endPosition += organization.get_Size();
    }

    if(noticeNumbers == null)
    {
        throw new RuntimeException(StringTable.get(13389));
    }
    synchronized (noticeNumbers)
    {
      noticeNumbers._recalculateSize(encoder);

      endPosition += noticeNumbers.get_Size();
    }

    set_ContentSize(endPosition);
  }

  @Override
  protected void encodeContent(Encoder encoder) throws EncodingException
  {
    if(organization == null)
    {
        throw new EncodingException(StringTable.get(13352));
    }
    organization._encode(encoder);

    if(noticeNumbers == null)
    {
        throw new EncodingException(StringTable.get(13389));
    }
    noticeNumbers._encode(encoder);
  }

  /**
   * contentLen is not used here. Each field reads its own length, so extra bytes inside the
   * sequence are not rejected at this point.
   */
  @Override
  protected void decodeContent(Decoder decoder, int contentLen)
          throws DecodingException
  {
    // An existing object is decoded into and reused. A new object is created only when the field
    // is null.
    if(organization == null)
    {
      organization = new DisplayText();
    }

    organization._decode(decoder);

    if(noticeNumbers == null)
    {
      noticeNumbers = new NoticeNumbers();
    }

    noticeNumbers._decode(decoder);
  }

  @Override
  public void toString(String ident, StringBuffer buffer)
  {
    buffer.append(ident + StringTable.get(13243));

    if(organization != null)
    {
      buffer.append(ident + StringTable.get(13268));
      organization.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(13285));
    }

    if(noticeNumbers != null)
    {
      buffer.append(ident + StringTable.get(13309));
      noticeNumbers.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(13327));
    }
  }

  /**
   * Sets the field organization to the given value.
   * @param organizationValue the DisplayText object to be set for this collection.
   * @return the collection to chain method calls.
   */
    public NoticeReference setOrganization(DisplayText organizationValue) {
    
    // The setters refuse null, so required fields can become null only in a fresh instance, before
    // they are set or decoded.
    if (organizationValue == null) {
        throw new IllegalArgumentException(StringTable.get(13205));
    }
    
    this.organization = organizationValue;
    return this;
}
  /**
   * Returns the value of the field organization.
   * @return the DisplayText object contained by this collection.
   */
  public DisplayText getOrganization() {
    
    
    return organization;
}
  /**
   * Sets the field noticeNumbers to the given value.
   * @param noticeNumbersValue the NoticeNumbers object to be set for this collection.
   * @return the collection to chain method calls.
   */
    public NoticeReference setNoticeNumbers(NoticeNumbers noticeNumbersValue) {
    
    if (noticeNumbersValue == null) {
        throw new IllegalArgumentException(StringTable.get(13166));
    }
    
    this.noticeNumbers = noticeNumbersValue;
    return this;
}
  /**
   * Returns the value of the field noticeNumbers.
   * @return the NoticeNumbers object contained by this collection.
   */
  public NoticeNumbers getNoticeNumbers() {
    
    
    return noticeNumbers;
}

  public void accept(PKIX1Implicit88Visitor v)
          throws VisitorException
  {
    v.visit(this);
  }
}
