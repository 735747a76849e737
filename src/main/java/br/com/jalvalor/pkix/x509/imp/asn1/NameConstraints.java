package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Both fields are optional and use implicit tags 0 and 1. They must stay in this order, because
 * decoding checks the permitted subtrees first.
 */
public class NameConstraints extends ASN1Sequence
{
  /**
   * Implicit tagging replaces the tag of GeneralSubtrees. If the tag numbers changed, a decoder
   * could no longer tell the two fields apart.
   */
  public static final Tag PERMITTED_SUBTREES_TAG =
          new Tag(2, 0);

  public static final Tag EXCLUDED_SUBTREES_TAG =
          new Tag(2, 1);

  private  GeneralSubtrees permittedSubtrees;

  private  GeneralSubtrees excludedSubtrees;

  /**
   * This method must include the same fields as encodeContent. Absent fields add 0, so an empty
   * constraint has a content size of 0.
   */
  @Override
  protected void recalculateContentSize(Encoder encoder)
  {
    int endPosition = 0;

    if(permittedSubtrees != null)
    {
        synchronized (permittedSubtrees)
        {
          permittedSubtrees.recalculateSize(encoder, false,
                  PERMITTED_SUBTREES_TAG);

          endPosition += permittedSubtrees.get_Size();
        }
    }

    if(excludedSubtrees != null)
    {
        synchronized (excludedSubtrees)
        {
          excludedSubtrees.recalculateSize(encoder, false,
                  EXCLUDED_SUBTREES_TAG);

          endPosition += excludedSubtrees.get_Size();
        }
    }

    set_ContentSize(endPosition);
  }

  @Override
  protected void encodeContent(Encoder encoder) throws EncodingException
  {
    if(permittedSubtrees != null)
    {
      permittedSubtrees.encode(encoder, false, PERMITTED_SUBTREES_TAG);
    }

    if(excludedSubtrees != null)
    {
      excludedSubtrees.encode(encoder, false, EXCLUDED_SUBTREES_TAG);
    }
  }

  /**
   * contentLen below 0 means an indefinite length, so only the end-of-contents tag ends decoding.
   * An empty sequence clears both fields.
   */
  @Override
  protected void decodeContent(Decoder decoder, int contentLen)
          throws DecodingException
  {
    int endPosition = decoder.getPosition() + contentLen;

    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      permittedSubtrees = null;
      excludedSubtrees = null;
          return;
    }

    // When the next tag is not the permitted-subtrees tag, that field is treated as absent. The
    // same tag is then tried as the excluded-subtrees tag.
    if(decoder.peekTag().equals(PERMITTED_SUBTREES_TAG))
    {
      if(permittedSubtrees == null)
      {
        permittedSubtrees = new GeneralSubtrees();
      }

      permittedSubtrees.decode(decoder, false, PERMITTED_SUBTREES_TAG);
    }
    else
    {
      permittedSubtrees = null;
    }

    // If the content ends right after the permitted subtrees, excludedSubtrees is cleared so no
    // value from an earlier decode remains.
    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      excludedSubtrees = null;
          return;
    }

    if(decoder.peekTag().equals(EXCLUDED_SUBTREES_TAG))
    {
      if(excludedSubtrees == null)
      {
        excludedSubtrees = new GeneralSubtrees();
      }

      excludedSubtrees.decode(decoder, false, EXCLUDED_SUBTREES_TAG);
    }
    else
    {
      excludedSubtrees = null;
    }
  }

  @Override
  public void toString(String ident, StringBuffer buffer)
  {
    buffer.append(ident + StringTable.get(9926));

    if(permittedSubtrees != null)
    {
      buffer.append(ident + StringTable.get(9951));
      permittedSubtrees.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(9973));
    }

    if(excludedSubtrees != null)
    {
      buffer.append(ident + StringTable.get(10002));
      excludedSubtrees.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(10023));
    }
  }

  /**
   * Sets the field permittedSubtrees to the given value.
   * @param permittedSubtreesValue the GeneralSubtrees object to be set for this collection.
   * @return the collection to chain method calls.
   */
    public NameConstraints setPermittedSubtrees(GeneralSubtrees permittedSubtreesValue) {
    
    
    this.permittedSubtrees = permittedSubtreesValue;
    return this;
}
  /**
   * Returns the value of the field permittedSubtrees.
   * @return the GeneralSubtrees object contained by this collection.
   */
  public GeneralSubtrees getPermittedSubtrees() {
    
    
    return permittedSubtrees;
}
  /**
   * Checks if the field permittedSubtrees is set.
   * @return true if it is set and false otherwise.
   */
  public boolean hasPermittedSubtrees() {
    
    
    return this.permittedSubtrees != null;
}
  /**
   * Removes from the collection the field permittedSubtrees.
   * @return the collection to chain method calls.
   */
  public NameConstraints removePermittedSubtrees() {
    
    
    this.permittedSubtrees = null;
    return this;
}
  /**
   * Sets the field excludedSubtrees to the given value.
   * @param excludedSubtreesValue the GeneralSubtrees object to be set for this collection.
   * @return the collection to chain method calls.
   */
    public NameConstraints setExcludedSubtrees(GeneralSubtrees excludedSubtreesValue) {
    
    
    this.excludedSubtrees = excludedSubtreesValue;
    return this;
}
  /**
   * Returns the value of the field excludedSubtrees.
   * @return the GeneralSubtrees object contained by this collection.
   */
  public GeneralSubtrees getExcludedSubtrees() {
    
    
    return excludedSubtrees;
}
  /**
   * Checks if the field excludedSubtrees is set.
   * @return true if it is set and false otherwise.
   */
  public boolean hasExcludedSubtrees() {
    
    
    return this.excludedSubtrees != null;
}
  /**
   * Removes from the collection the field excludedSubtrees.
   * @return the collection to chain method calls.
   */
  public NameConstraints removeExcludedSubtrees() {
    
    
    this.excludedSubtrees = null;
    return this;
}

  public void accept(PKIX1Implicit88Visitor v)
          throws VisitorException
  {
    v.visit(this);
  }
}
