package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * ASN.1 SEQUENCE with one optional choice field and five flags that fall back to a default. Fields
 * must be encoded and decoded in this fixed order, because decoding only looks at the next tag and
 * never searches ahead.
 */
public class IssuingDistributionPoint extends ASN1Sequence
{
  /**
   * Each field has its own tag number from 0 to 5. Decoding tells fields apart by these tag
   * numbers, so no two fields may share one.
   */
  public static final Tag DISTRIBUTION_POINT_TAG =
          new Tag(2, 0);

  public static final ASN1Boolean ONLY_CONTAINS_USER_CERTS_DEFAULT =
          new ASN1Boolean(false);

  public static final Tag ONLY_CONTAINS_USER_CERTS_TAG =
          new Tag(2, 1);

  public static final ASN1Boolean ONLY_CONTAINS_CACERTS_DEFAULT =
          new ASN1Boolean(false);

  public static final Tag ONLY_CONTAINS_CACERTS_TAG =
          new Tag(2, 2);

  public static final Tag ONLY_SOME_REASONS_TAG =
          new Tag(2, 3);

  public static final ASN1Boolean INDIRECT_CRL_DEFAULT =
          new ASN1Boolean(false);

  public static final Tag INDIRECT_CRL_TAG =
          new Tag(2, 4);

  public static final ASN1Boolean ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT =
          new ASN1Boolean(false);

  public static final Tag ONLY_CONTAINS_ATTRIBUTE_CERTS_TAG =
          new Tag(2, 5);

  /**
   * When a field is null, it is left out of the encoding.
   */
  private  DistributionPointName distributionPoint;

  /**
   * These *Flag fields are never assigned in the code shown. While they stay null, the encode
   * condition depends only on whether the value differs from its default.
   */
  private  ASN1Boolean userCertsFlag;

  /**
   * Each instance starts with its own copy of the default. Later code may replace this copy with
   * the shared static default, or decode into it.
   */
  private  ASN1Boolean onlyContainsUserCerts =
          (ASN1Boolean)ONLY_CONTAINS_USER_CERTS_DEFAULT.clone();

  private  ASN1Boolean caCertsFlag;

  private  ASN1Boolean onlyContainsCACerts =
          (ASN1Boolean)ONLY_CONTAINS_CACERTS_DEFAULT.clone();

  private  ReasonFlags onlySomeReasons;

  private  ASN1Boolean indirectCRLFlag;

  private  ASN1Boolean indirectCRL =
          (ASN1Boolean)INDIRECT_CRL_DEFAULT.clone();

  private  ASN1Boolean attributeCertsFlag;

  private  ASN1Boolean onlyContainsAttributeCerts =
          (ASN1Boolean)ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT.clone();

  /**
   * This method must pick exactly the same fields as encodeContent. If the two disagree, the
   * stored content size will not match the bytes actually written.
   */
  @Override
  protected void recalculateContentSize(Encoder encoder)
  {
    int endPosition = 0;

    // distributionPoint is sized with the explicit flag set to true, while every other field here
    // uses false. It therefore carries an extra outer tag and length.
    if(distributionPoint != null)
    {
        synchronized (distributionPoint)
        {
          distributionPoint.recalculateSize(encoder, true,
                  DISTRIBUTION_POINT_TAG);

          endPosition += distributionPoint.get_Size();
        }
    }

    // A flag set to null has no meaning. It is rejected rather than treated as the default.
    if(onlyContainsUserCerts == null)
    {
        throw new RuntimeException(StringTable.get(11523));
    }
    // A value equal to its default is normally left out of the encoding. For example, a false flag
    // adds 0 bytes. A non-null flag that equals the default forces the value to be written anyway.
    if((!onlyContainsUserCerts.equals(ONLY_CONTAINS_USER_CERTS_DEFAULT))||
            ((userCertsFlag != null)&&
                    userCertsFlag.equals(ONLY_CONTAINS_USER_CERTS_DEFAULT)))
    {
        synchronized (onlyContainsUserCerts)
        {
          onlyContainsUserCerts.recalculateSize(encoder, false,
                  ONLY_CONTAINS_USER_CERTS_TAG);

          endPosition += onlyContainsUserCerts.get_Size();
        }
    }

    if(onlyContainsCACerts == null)
    {
        throw new RuntimeException(StringTable.get(11569));
    }
    if((!onlyContainsCACerts.equals(ONLY_CONTAINS_CACERTS_DEFAULT))||
            ((caCertsFlag != null)&&
                    caCertsFlag.equals(ONLY_CONTAINS_CACERTS_DEFAULT)))
    {
        synchronized (onlyContainsCACerts)
        {
          onlyContainsCACerts.recalculateSize(encoder, false,
                  ONLY_CONTAINS_CACERTS_TAG);

          endPosition += onlyContainsCACerts.get_Size();
        }
    }

    if(onlySomeReasons != null)
    {
        synchronized (onlySomeReasons)
        {
          onlySomeReasons.recalculateSize(encoder, false,
                  ONLY_SOME_REASONS_TAG);

          endPosition += onlySomeReasons.get_Size();
        }
    }

    if(indirectCRL == null)
    {
        throw new RuntimeException(StringTable.get(11613));
    }
    if((!indirectCRL.equals(INDIRECT_CRL_DEFAULT))||
            ((indirectCRLFlag != null)&&
                    indirectCRLFlag.equals(INDIRECT_CRL_DEFAULT)))
    {
        synchronized (indirectCRL)
        {
          indirectCRL.recalculateSize(encoder, false,
                  INDIRECT_CRL_TAG);

          endPosition += indirectCRL.get_Size();
        }
    }

    if(onlyContainsAttributeCerts == null)
    {
        throw new RuntimeException(StringTable.get(11649));
    }
    if((!onlyContainsAttributeCerts.equals(ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT))||
            ((attributeCertsFlag != null)&&
                    attributeCertsFlag.equals(ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT)))
    {
        synchronized (onlyContainsAttributeCerts)
        {
          onlyContainsAttributeCerts.recalculateSize(encoder, false,
                  ONLY_CONTAINS_ATTRIBUTE_CERTS_TAG);

          endPosition += onlyContainsAttributeCerts.get_Size();
        }
    }

    // The content size is the sum of the sizes of the fields that were included. If every field is
    // absent or at its default, it is 0.
    set_ContentSize(endPosition);
  }

  /**
   * The fields are written in the same order and under the same conditions as
   * recalculateContentSize, which must run first for the sizes to be correct.
   */
  @Override
  protected void encodeContent(Encoder encoder) throws EncodingException
  {
    if(distributionPoint != null)
    {
      distributionPoint.encode(encoder, true, DISTRIBUTION_POINT_TAG);
    }

    if(onlyContainsUserCerts == null)
    {
        throw new EncodingException(StringTable.get(11523));
    }
    if((!onlyContainsUserCerts.equals(ONLY_CONTAINS_USER_CERTS_DEFAULT))||
            ((userCertsFlag != null)&&
                    userCertsFlag.equals(ONLY_CONTAINS_USER_CERTS_DEFAULT)))
    {
      onlyContainsUserCerts.encode(encoder, false, ONLY_CONTAINS_USER_CERTS_TAG);
    }

    if(onlyContainsCACerts == null)
    {
        throw new EncodingException(StringTable.get(11569));
    }
    if((!onlyContainsCACerts.equals(ONLY_CONTAINS_CACERTS_DEFAULT))||
            ((caCertsFlag != null)&&
                    caCertsFlag.equals(ONLY_CONTAINS_CACERTS_DEFAULT)))
    {
      onlyContainsCACerts.encode(encoder, false, ONLY_CONTAINS_CACERTS_TAG);
    }

    if(onlySomeReasons != null)
    {
      onlySomeReasons.encode(encoder, false, ONLY_SOME_REASONS_TAG);
    }

    if(indirectCRL == null)
    {
        throw new EncodingException(StringTable.get(11613));
    }
    if((!indirectCRL.equals(INDIRECT_CRL_DEFAULT))||
            ((indirectCRLFlag != null)&&
                    indirectCRLFlag.equals(INDIRECT_CRL_DEFAULT)))
    {
      indirectCRL.encode(encoder, false, INDIRECT_CRL_TAG);
    }

    if(onlyContainsAttributeCerts == null)
    {
        throw new EncodingException(StringTable.get(11649));
    }
    if((!onlyContainsAttributeCerts.equals(ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT))||
            ((attributeCertsFlag != null)&&
                    attributeCertsFlag.equals(ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT)))
    {
      onlyContainsAttributeCerts.encode(encoder, false, ONLY_CONTAINS_ATTRIBUTE_CERTS_TAG);
    }
  }

  /**
   * contentLen can be negative, meaning an indefinite length. In that case only the
   * end-of-contents tag ends the sequence. Otherwise the sequence ends when the decoder position
   * reaches endPosition.
   */
  @Override
  protected void decodeContent(Decoder decoder, int contentLen)
          throws DecodingException
  {
    int endPosition = decoder.getPosition() + contentLen;

    // An empty sequence resets every field. This clears values left over if this object was
    // decoded before.
    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      distributionPoint = null;
      // Decoding assigns the shared static default object, not a copy. A later decode into that
      // field first replaces it with a new object.
      onlyContainsUserCerts = ONLY_CONTAINS_USER_CERTS_DEFAULT;
      onlyContainsCACerts = ONLY_CONTAINS_CACERTS_DEFAULT;
      onlySomeReasons = null;
      indirectCRL = INDIRECT_CRL_DEFAULT;
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
          return;
    }

    // Any tag other than the expected one means the field is absent. That tag is then checked
    // against the next field.
    if(decoder.peekTag().equals(DISTRIBUTION_POINT_TAG))
    {
      if(distributionPoint == null)
      {
        distributionPoint = new DistributionPointName();
      }

      distributionPoint.decode(decoder, true, DISTRIBUTION_POINT_TAG);
    }
    else
    {
      distributionPoint = null;
    }

    // The same end check runs after every field, so a sequence that stops early sets all remaining
    // fields to their defaults.
    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      onlyContainsUserCerts = ONLY_CONTAINS_USER_CERTS_DEFAULT;
      onlyContainsCACerts = ONLY_CONTAINS_CACERTS_DEFAULT;
      onlySomeReasons = null;
      indirectCRL = INDIRECT_CRL_DEFAULT;
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
          return;
    }

    if(decoder.peekTag().equals(ONLY_CONTAINS_USER_CERTS_TAG))
    {
      // This branch creates a new object when the field is null or holds the shared static default.
      // Otherwise decode writes into the existing object.
      if((onlyContainsUserCerts == null)||(onlyContainsUserCerts == ONLY_CONTAINS_USER_CERTS_DEFAULT))
      {
        onlyContainsUserCerts = new ASN1Boolean();
      }

      onlyContainsUserCerts.decode(decoder, false, ONLY_CONTAINS_USER_CERTS_TAG);
    }
    else
    {
      onlyContainsUserCerts = ONLY_CONTAINS_USER_CERTS_DEFAULT;
    }

    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      onlyContainsCACerts = ONLY_CONTAINS_CACERTS_DEFAULT;
      onlySomeReasons = null;
      indirectCRL = INDIRECT_CRL_DEFAULT;
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
          return;
    }

    if(decoder.peekTag().equals(ONLY_CONTAINS_CACERTS_TAG))
    {
      if((onlyContainsCACerts == null)||(onlyContainsCACerts == ONLY_CONTAINS_CACERTS_DEFAULT))
      {
        onlyContainsCACerts = new ASN1Boolean();
      }

      onlyContainsCACerts.decode(decoder, false, ONLY_CONTAINS_CACERTS_TAG);
    }
    else
    {
      onlyContainsCACerts = ONLY_CONTAINS_CACERTS_DEFAULT;
    }

    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      onlySomeReasons = null;
      indirectCRL = INDIRECT_CRL_DEFAULT;
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
          return;
    }

    if(decoder.peekTag().equals(ONLY_SOME_REASONS_TAG))
    {
      if(onlySomeReasons == null)
      {
        onlySomeReasons = new ReasonFlags();
      }

      onlySomeReasons.decode(decoder, false, ONLY_SOME_REASONS_TAG);
    }
    else
    {
      onlySomeReasons = null;
    }

    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      indirectCRL = INDIRECT_CRL_DEFAULT;
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
          return;
    }

    if(decoder.peekTag().equals(INDIRECT_CRL_TAG))
    {
      if((indirectCRL == null)||(indirectCRL == INDIRECT_CRL_DEFAULT))
      {
        indirectCRL = new ASN1Boolean();
      }

      indirectCRL.decode(decoder, false, INDIRECT_CRL_TAG);
    }
    else
    {
      indirectCRL = INDIRECT_CRL_DEFAULT;
    }

    if(((contentLen >= 0)&&(decoder.getPosition() >= endPosition))||
       decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
    {
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
          return;
    }

    if(decoder.peekTag().equals(ONLY_CONTAINS_ATTRIBUTE_CERTS_TAG))
    {
      if((onlyContainsAttributeCerts == null)||(onlyContainsAttributeCerts == ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT))
      {
        onlyContainsAttributeCerts = new ASN1Boolean();
      }

      onlyContainsAttributeCerts.decode(decoder, false, ONLY_CONTAINS_ATTRIBUTE_CERTS_TAG);
    }
    else
    {
      onlyContainsAttributeCerts = ONLY_CONTAINS_ATTRIBUTE_CERTS_DEFAULT;
    }
  }

  /**
   * Each present field is printed under a label, with its value indented one level further. Absent
   * fields print a single line of their own.
   */
  @Override
  public void toString(String ident, StringBuffer buffer)
  {
    buffer.append(ident + StringTable.get(11169));

    if(distributionPoint != null)
    {
      buffer.append(ident + StringTable.get(11203));
      distributionPoint.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(11225));
    }

    if(onlyContainsUserCerts != null)
    {
      buffer.append(ident + StringTable.get(11254));
      onlyContainsUserCerts.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(11280));
    }

    if(onlyContainsCACerts != null)
    {
      buffer.append(ident + StringTable.get(11313));
      onlyContainsCACerts.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(11337));
    }

    if(onlySomeReasons != null)
    {
      buffer.append(ident + StringTable.get(11368));
      onlySomeReasons.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(11388));
    }

    if(indirectCRL != null)
    {
      buffer.append(ident + StringTable.get(11415));
      indirectCRL.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(11431));
    }

    if(onlyContainsAttributeCerts != null)
    {
      buffer.append(ident + StringTable.get(11454));
      onlyContainsAttributeCerts.toString(ident + StringTable.get(5110), buffer);
      buffer.append('\n');
    }
    else
    {
      buffer.append(ident + StringTable.get(11485));
    }
  }

  /**
   * Sets the field distributionPoint to the given value.
   * @param distributionPointValue the DistributionPointName object to be set for this collection.
   * @return the collection to chain method calls.
   */
    public IssuingDistributionPoint setDistributionPoint(DistributionPointName distributionPointValue) {
    
    
    this.distributionPoint = distributionPointValue;
    return this;
}
  /**
   * Returns the value of the field distributionPoint.
   * @return the DistributionPointName object contained by this collection.
   */
  public DistributionPointName getDistributionPoint() {
    
    
    return distributionPoint;
}
  /**
   * Checks if the field distributionPoint is set.
   * @return true if it is set and false otherwise.
   */
  public boolean hasDistributionPoint() {
    
    
    return this.distributionPoint != null;
}
  /**
   * Removes from the collection the field distributionPoint.
   * @return the collection to chain method calls.
   */
  public IssuingDistributionPoint removeDistributionPoint() {
    
    
    this.distributionPoint = null;
    return this;
}
  /**
   * Sets the field onlyContainsUserCerts to the given value.
   * @param onlyContainsUserCertsValue the boolean value to be set for this collection.
   * @return the collection to chain method calls.
   */
    public IssuingDistributionPoint setOnlyContainsUserCerts(boolean onlyContainsUserCertsValue) {
    
    
    this.onlyContainsUserCerts = new ASN1Boolean(onlyContainsUserCertsValue);
    return this;
}
  /**
   * Returns the value of the field onlyContainsUserCerts.
   * @return the ASN1Boolean object contained by this collection.
   */
  public ASN1Boolean getOnlyContainsUserCerts() {
    
    
    return onlyContainsUserCerts;
}
  /**
   * Sets the field onlyContainsCACerts to the given value.
   * @param onlyContainsCACertsValue the boolean value to be set for this collection.
   * @return the collection to chain method calls.
   */
    public IssuingDistributionPoint setOnlyContainsCACerts(boolean onlyContainsCACertsValue) {
    
    
    this.onlyContainsCACerts = new ASN1Boolean(onlyContainsCACertsValue);
    return this;
}
  /**
   * Returns the value of the field onlyContainsCACerts.
   * @return the ASN1Boolean object contained by this collection.
   */
  public ASN1Boolean getOnlyContainsCACerts() {
    
    
    return onlyContainsCACerts;
}
  /**
   * Sets the field onlySomeReasons to the given value.
   * @param onlySomeReasonsValue the ReasonFlags object to be set for this collection.
   * @return the collection to chain method calls.
   */
    public IssuingDistributionPoint setOnlySomeReasons(ReasonFlags onlySomeReasonsValue) {
    
    
    this.onlySomeReasons = onlySomeReasonsValue;
    return this;
}
  /**
   * Returns the value of the field onlySomeReasons.
   * @return the ReasonFlags object contained by this collection.
   */
  public ReasonFlags getOnlySomeReasons() {
    
    
    return onlySomeReasons;
}
  /**
   * Checks if the field onlySomeReasons is set.
   * @return true if it is set and false otherwise.
   */
  public boolean hasOnlySomeReasons() {
    
    
    return this.onlySomeReasons != null;
}
  /**
   * Removes from the collection the field onlySomeReasons.
   * @return the collection to chain method calls.
   */
  public IssuingDistributionPoint removeOnlySomeReasons() {
    
    
    this.onlySomeReasons = null;
    return this;
}
  /**
   * Sets the field indirectCRL to the given value.
   * @param indirectCRLValue the boolean value to be set for this collection.
   * @return the collection to chain method calls.
   */
    public IssuingDistributionPoint setIndirectCRL(boolean indirectCRLValue) {
    
    
    this.indirectCRL = new ASN1Boolean(indirectCRLValue);
    return this;
}
  /**
   * Returns the value of the field indirectCRL.
   * @return the ASN1Boolean object contained by this collection.
   */
  public ASN1Boolean getIndirectCRL() {
    
    
    return indirectCRL;
}
  /**
   * Sets the field onlyContainsAttributeCerts to the given value.
   * @param onlyContainsAttributeCertsValue the boolean value to be set for this collection.
   * @return the collection to chain method calls.
   */
    public IssuingDistributionPoint setOnlyContainsAttributeCerts(boolean onlyContainsAttributeCertsValue) {
    
    
    this.onlyContainsAttributeCerts = new ASN1Boolean(onlyContainsAttributeCertsValue);
    return this;
}
  /**
   * Returns the value of the field onlyContainsAttributeCerts.
   * @return the ASN1Boolean object contained by this collection.
   */
  public ASN1Boolean getOnlyContainsAttributeCerts() {
    
    
    return onlyContainsAttributeCerts;
}

  /**
   * Double dispatch: the visitor receives this exact type.
   */
  public void accept(PKIX1Implicit88Visitor v)
          throws VisitorException
  {
    v.visit(this);
  }
}
