package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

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

/**
 * Signer information.
 * <p>Elements, in encoding order:
 * <pre>
 * SignerInfo ::= SEQUENCE {
 *    version Version,
 *    issuerAndSerialNumber IssuerAndSerialNumber,
 *    digestAlgorithm DigestAlgorithmIdentifier,
 *    authenticatedAttributes SignerInfoAuthenticatedAttributes OPTIONAL,
 *    digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
 *    encryptedDigest EncryptedDigest,
 *    unauthenticatedAttributes SignerInfoUnauthenticatedAttributes OPTIONAL }
 * </pre>
 */
public class SignerInfo extends ASN1Sequence {

  /** Prototype of the optional authenticated attributes element. */
  public static final SignerInfoAuthenticatedAttributes AUTHENTICATED_ATTRIBUTES_PROTO = new SignerInfoAuthenticatedAttributes();
  /** Prototype of the optional unauthenticated attributes element. */
  public static final SignerInfoUnauthenticatedAttributes UNAUTHENTICATED_ATTRIBUTES_PROTO = new SignerInfoUnauthenticatedAttributes();

  private ASN1Integer version;
  private IssuerAndSerialNumber issuerAndSerialNumber;
  private DigestAlgorithmIdentifier digestAlgorithm;
  private SignerInfoAuthenticatedAttributes authenticatedAttributes; // OPTIONAL
  private DigestEncryptionAlgorithmIdentifier digestEncryptionAlgorithm;
  private EncryptedDigest encryptedDigest;
  private SignerInfoUnauthenticatedAttributes unauthenticatedAttributes; // OPTIONAL

  // Overridden from ASN1Sequence
  @Override
  protected void recalculateContentSize(Encoder enc) {
    // Adds up the encoded size of each element present, in encoding order, and stores the sum as
    // the content size. Each child recomputes its own size first, so get_Size reflects its current
    // contents.
    int totalLen = 0;
    // A mandatory element that is null fails here with an unchecked exception, so sizing a partly
    // built SignerInfo stops at the first element that is missing.
    if (version != null) {
      // Locking the child keeps its recomputed size and the size read back from it consistent if
      // another thread sizes the same child object at the same time.
      synchronized (version) {
        version._recalculateSize(enc);
        totalLen += version.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.getString(19049));
    }
    if (issuerAndSerialNumber != null) {
      synchronized (issuerAndSerialNumber) {
        issuerAndSerialNumber._recalculateSize(enc);
        totalLen += issuerAndSerialNumber.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.getString(-27428));
    }
    if (digestAlgorithm != null) {
      synchronized (digestAlgorithm) {
        digestAlgorithm._recalculateSize(enc);
        totalLen += digestAlgorithm.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.getString(22801));
    }
    // The authenticated attributes are optional; when absent they add nothing to the length. For
    // example, if they are absent and the other five elements take 3, 40, 15, 15 and 130 bytes,
    // the content size is 203.
    if (authenticatedAttributes != null) {
      synchronized (authenticatedAttributes) {
        authenticatedAttributes._recalculateSize(enc);
        totalLen += authenticatedAttributes.get_Size();
      }
    }
    if (digestEncryptionAlgorithm != null) {
      synchronized (digestEncryptionAlgorithm) {
        digestEncryptionAlgorithm._recalculateSize(enc);
        totalLen += digestEncryptionAlgorithm.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.getString(-27382));
    }
    if (encryptedDigest != null) {
      synchronized (encryptedDigest) {
        encryptedDigest._recalculateSize(enc);
        totalLen += encryptedDigest.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.getString(-27332));
    }
    // The unauthenticated attributes are also optional and, when present, are always counted last.
    if (unauthenticatedAttributes != null) {
      synchronized (unauthenticatedAttributes) {
        unauthenticatedAttributes._recalculateSize(enc);
        totalLen += unauthenticatedAttributes.get_Size();
      }
    }
    set_ContentSize(totalLen);
  }

  // Overridden from ASN1Sequence
  @Override
  protected void encodeContent(Encoder enc) throws EncodingException {
    // Elements are written in the same order as the ASN.1 definition. A missing mandatory element
    // raises EncodingException, but only after the earlier elements have already been written to
    // the encoder.
    if (version != null) {
      version._encode(enc);
    } else {
      throw new EncodingException(StringTable.getString(19049));
    }
    if (issuerAndSerialNumber != null) {
      issuerAndSerialNumber._encode(enc);
    } else {
      throw new EncodingException(StringTable.getString(-27428));
    }
    if (digestAlgorithm != null) {
      digestAlgorithm._encode(enc);
    } else {
      throw new EncodingException(StringTable.getString(22801));
    }
    // Nothing is written for absent optional attributes, which matches the sizing step above.
    if (authenticatedAttributes != null) {
      authenticatedAttributes._encode(enc);
    }
    if (digestEncryptionAlgorithm != null) {
      digestEncryptionAlgorithm._encode(enc);
    } else {
      throw new EncodingException(StringTable.getString(-27382));
    }
    if (encryptedDigest != null) {
      encryptedDigest._encode(enc);
    } else {
      throw new EncodingException(StringTable.getString(-27332));
    }
    if (unauthenticatedAttributes != null) {
      unauthenticatedAttributes._encode(enc);
    }
  }

  // Overridden from ASN1Sequence
  @Override
  protected void decodeContent(Decoder dec, int contentLength)
      throws DecodingException {
    // This start position is used further down to tell whether a definite-length content has been
    // used up before the trailing optional element.
    int startPos = dec.getPosition();

    // Existing child objects are reused and decoded in place; new ones are made only when a field
    // is still null.
    if (version == null) {
      version = new ASN1Integer();
    }
    version._decode(dec);
    if (issuerAndSerialNumber == null) {
      issuerAndSerialNumber = new IssuerAndSerialNumber();
    }
    issuerAndSerialNumber._decode(dec);
    if (digestAlgorithm == null) {
      digestAlgorithm = new DigestAlgorithmIdentifier();
    }
    digestAlgorithm._decode(dec);
    // The optional authenticated attributes are recognised only by their tag. A different tag
    // means they are absent, and any value left from an earlier decode is cleared.
    if (AUTHENTICATED_ATTRIBUTES_PROTO.hasTag(dec.peekTag())) {
      if (authenticatedAttributes == null) {
        authenticatedAttributes = new SignerInfoAuthenticatedAttributes();
      }
      authenticatedAttributes._decode(dec);
    } else {
      authenticatedAttributes = null;
    }
    if (digestEncryptionAlgorithm == null) {
      digestEncryptionAlgorithm = new DigestEncryptionAlgorithmIdentifier();
    }
    digestEncryptionAlgorithm._decode(dec);
    if (encryptedDigest == null) {
      encryptedDigest = new EncryptedDigest();
    }
    encryptedDigest._decode(dec);

    // The unauthenticated attributes are the last element. They are absent when a definite length
    // (contentLength >= 0) has been fully used, or when the next tag is end-of-content in an
    // indefinite-length encoding. Checking the length first avoids peeking past the end of this
    // SignerInfo.
    if (contentLength >= 0 && dec.getPosition() >= startPos + contentLength
        || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      unauthenticatedAttributes = null;
    } else {
      // An unknown tag at this point is treated as the optional element being absent. It is not
      // consumed, so it is left for the caller.
      if (UNAUTHENTICATED_ATTRIBUTES_PROTO.hasTag(dec.peekTag())) {
        if (unauthenticatedAttributes == null) {
          unauthenticatedAttributes = new SignerInfoUnauthenticatedAttributes();
        }
        unauthenticatedAttributes._decode(dec);
      } else {
        unauthenticatedAttributes = null;
      }
    }
  }

  @Override
  public void toString(String linePrefix, StringBuffer result) {
    // Each element is printed on its own line. Child elements get an extra prefix added, and null
    // elements get a placeholder line instead of a failure.
    result.append(linePrefix + StringTable.getString(-27782));
    if (version != null) {
      result.append(linePrefix + StringTable.getString(18397)); //$NON-NLS-1$
      version.toString(linePrefix + StringTable.getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(18409)); //$NON-NLS-1$
    }
    if (issuerAndSerialNumber != null) {
      result.append(linePrefix + StringTable.getString(-27762));
      issuerAndSerialNumber.toString(linePrefix + StringTable.getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(-27736));
    }
    if (digestAlgorithm != null) {
      result.append(linePrefix + StringTable.getString(22670));
      digestAlgorithm.toString(linePrefix + StringTable.getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(22690));
    }
    if (authenticatedAttributes != null) {
      result.append(linePrefix + StringTable.getString(-27703));
      authenticatedAttributes.toString(linePrefix + StringTable.getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(-27675));
    }
    if (digestEncryptionAlgorithm != null) {
      result.append(linePrefix + StringTable.getString(-27640));
      digestEncryptionAlgorithm.toString(linePrefix + StringTable.getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(-27610));
    }
    if (encryptedDigest != null) {
      result.append(linePrefix + StringTable.getString(-27573));
      encryptedDigest.toString(linePrefix + StringTable.getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(-27553));
    }
    if (unauthenticatedAttributes != null) {
      result.append(linePrefix + StringTable.getString(-27526));
      unauthenticatedAttributes.toString(linePrefix + StringTable
          .getString(5110), result);
      result.append('\n');
    } else {
      result.append(linePrefix + StringTable.getString(-27496));
    }
  }

  /**
   * Sets the version of the syntax used in constructing the <code>SignerInfo</code>.
   * The value is copied.
   * @param v the version of the syntax used in constructing the <code>SignerInfo</code>
   * @return this <code>SignerInfo</code>
   * @see #getVersion()
   */
  public SignerInfo setVersion(ASN1Integer v) {
    // Null is rejected because version is mandatory; encoding would fail later without it.
    if (v == null) {
      throw new IllegalArgumentException(StringTable.getString(18340));
    }
    // A new ASN1Integer is built from the value, so later changes to the argument object do not
    // reach this SignerInfo.
    version = new ASN1Integer(v.getValue());
    return this;
  }

  /**
   * Sets the version of the syntax used in constructing the <code>SignerInfo</code>.
   * @param v the version of the syntax used in constructing the <code>SignerInfo</code>
   * @return this <code>SignerInfo</code>
   * @see #getVersion()
   */
  public SignerInfo setVersion(BigInteger v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.getString(18340));
    }
    version = new ASN1Integer(v);
    return this;
  }

  /**
   * Sets the version of the syntax used in constructing the <code>SignerInfo</code>.
   * @param v the version of the syntax used in constructing the <code>SignerInfo</code>
   * @return this <code>SignerInfo</code>
   * @see #getVersion()
   */
  public SignerInfo setVersion(long v) {
    // Any long value is accepted here; no range check is made.
    version = new ASN1Integer(v);
    return this;
  }

  /**
   * Returns the version of the syntax used in constructing the <code>SignerInfo</code>.
   * @return ASN1Integer the version of the syntax used in constructing the <code>SignerInfo</code>
   * @see #setVersion(ASN1Integer)
   */
  public ASN1Integer getVersion() {
    return version;
  }

  /**
   * Sets the identifier of the signer's certificate.
   * @param s  the identifier of the signer's certificate
   * @return this <code>SignerInfo</code>
   * @see #getIssuerAndSerialNumber()
   */
  public SignerInfo setIssuerAndSerialNumber(IssuerAndSerialNumber s) {
    // The reference is stored as given and not copied, so later changes to the argument show up in
    // this SignerInfo. The same applies to the other object setters.
    if (s == null) {
      throw new IllegalArgumentException(StringTable.getString(-27829));
    }
    issuerAndSerialNumber = s;
    return this;
  }

  /**
   * Returns the identifier of the signer's certificate.
   * @return the identifier of the signer's certificate
   * @see #setIssuerAndSerialNumber(IssuerAndSerialNumber)
   */
  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    return issuerAndSerialNumber;
  }

  /**
   * Sets the message digest algorithm.
   * @param d the message digest algorithm
   * @return this <code>SignerInfo</code>
   * @see #getDigestAlgorithm()
   */
  public SignerInfo setDigestAlgorithm(DigestAlgorithmIdentifier d) {
    if (d == null) {
      throw new IllegalArgumentException(StringTable.getString(22455));
    }
    digestAlgorithm = d;
    return this;
  }

  /**
   * Returns the message digest algorithm.
   * @return the message digest algorithm
   * @see #setDigestAlgorithm(DigestAlgorithmIdentifier)
   */
  public DigestAlgorithmIdentifier getDigestAlgorithm() {
    return digestAlgorithm;
  }

  /**
   * Sets the authenticated attributes.
   * @param a the authenticated attributes
   * @return this <code>SignerInfo</code>
   * @see #getAuthenticatedAttributes()
   */
  public SignerInfo setAuthenticatedAttributes(SignerInfoAuthenticatedAttributes a) {
    // Passing null is allowed and has the same effect as removeAuthenticatedAttributes.
    authenticatedAttributes = a;
    return this;
  }

  /**
   * Returns the authenticated attributes.
   * @return the authenticated attributes
   * @see #setAuthenticatedAttributes(SignerInfoAuthenticatedAttributes)
   */
  public SignerInfoAuthenticatedAttributes getAuthenticatedAttributes() {
    return authenticatedAttributes;
  }

  /**
   * Tests whether the authenticated attributes exist.
   * @return <code>true</code> if the authenticated attributes exist
   */
  public boolean hasAuthenticatedAttributes() {
    return authenticatedAttributes != null;
  }

  /**
   * Removes the optional authenticated attributes.
   * @return this <code>SignerInfo</code>
   */
  public SignerInfo removeAuthenticatedAttributes() {
    authenticatedAttributes = null;
    return this;
  }

  /**
   * Sets the algorithm used to encrypt the message digest.
   * @param d the algorithm used to encrypt the message digest
   * @return this <code>SignerInfo</code>
   * @see #getDigestEncryptionAlgorithm()
   */
  public SignerInfo setDigestEncryptionAlgorithm(DigestEncryptionAlgorithmIdentifier d) {
    if (d == null) {
      throw new IllegalArgumentException(StringTable.getString(-27880));
    }
    digestEncryptionAlgorithm = d;
    return this;
  }

  /**
   * Returns the algorithm used to encrypt the message digest.
   * @return the algorithm used to encrypt the message digest
   * @see #setDigestEncryptionAlgorithm(DigestEncryptionAlgorithmIdentifier)
   */
  public DigestEncryptionAlgorithmIdentifier getDigestEncryptionAlgorithm() {
    return digestEncryptionAlgorithm;
  }

  /**
   * Sets the encrypted digest.
   * @param e the encrypted digest
   * @return this <code>SignerInfo</code> 
   * @see #getEncryptedDigest()
   */
  public SignerInfo setEncryptedDigest(EncryptedDigest e) {
    if (e == null) {
      throw new IllegalArgumentException(StringTable.getString(-27921));
    }
    encryptedDigest = e;
    return this;
  }

  /**
   * Sets the encrypted digest from its octets.
   * @param octets the octets of the encrypted digest
   * @return this <code>SignerInfo</code> 
   * @see #getEncryptedDigest()
   */
  public SignerInfo setEncryptedDigest(byte[] octets) {
    if (octets == null) {
      throw new IllegalArgumentException(StringTable.getString(-27921));
    }
    encryptedDigest = new EncryptedDigest(octets);
    return this;
  }

  /**
   * Sets the encrypted digest from an ASN.1 object.
   * @param a the object whose encoding becomes the encrypted digest
   * @return this <code>SignerInfo</code> 
   * @throws EncodingException if the object cannot be encoded
   * @see #getEncryptedDigest()
   */
  public SignerInfo setEncryptedDigest(ASN1Object a) throws EncodingException {
    if (a == null) {
      throw new IllegalArgumentException(StringTable.getString(-27921));
    }
    encryptedDigest = new EncryptedDigest(a);
    return this;
  }

  /**
   * Sets the encrypted digest from a byte source.
   * @param bs the source of the encrypted digest
   * @return this <code>SignerInfo</code> 
   * @see #getEncryptedDigest()
   */
  public SignerInfo setEncryptedDigest(ByteSource bs) {
    if (bs == null) {
      throw new IllegalArgumentException(StringTable.getString(-27921));
    }
    encryptedDigest = new EncryptedDigest(bs);
    return this;
  }

  /**
   * Returns the encrypted digest.
   * @return the encrypted digest
   * @see #setEncryptedDigest(EncryptedDigest)
   */
  public EncryptedDigest getEncryptedDigest() {
    return encryptedDigest;
  }

  /**
   * Sets the unauthenticated attributes.
   * @param a the unauthenticated attributes
   * @return this <code>SignerInfo</code>
   * @see #getUnauthenticatedAttributes()
   */
  public SignerInfo setUnauthenticatedAttributes(SignerInfoUnauthenticatedAttributes a) {
    // Passing null is allowed and has the same effect as removeUnauthenticatedAttributes.
    unauthenticatedAttributes = a;
    return this;
  }

  /**
   * Returns the unauthenticated attributes.
   * @return the unauthenticated attributes
   * @see #setUnauthenticatedAttributes(SignerInfoUnauthenticatedAttributes)
   */
  public SignerInfoUnauthenticatedAttributes getUnauthenticatedAttributes() {
    return unauthenticatedAttributes;
  }

  /**
   * Tests whether the unauthenticated attributes exist.
   * @return <code>true</code> if the unauthenticated attributes exist
   */
  public boolean hasUnauthenticatedAttributes() {
    return unauthenticatedAttributes != null;
  }

  /**
   * Removes the optional unauthenticated attributes.
   * @return this <code>SignerInfo</code>
   */
  public SignerInfo removeUnauthenticatedAttributes() {
    unauthenticatedAttributes = null;
    return this;
  }

  /**
   * Visitor double dispatch: the visit overload that takes SignerInfo is the one called.
   */
  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }

}
