/*
 * Holds the fields of a key-agreement recipient entry as a sequence and converts them to and from
 * their encoded form. The fields are version, originator, optional user keying material,
 * key-encryption algorithm and recipient encrypted keys. recalculateContentSize, encodeContent and
 * decodeContent each walk the fields in that same order, so a reordering in one must be repeated
 * in the others. Originator and ukm are handled with their own context tags, and the other three
 * fields use their own encodings. All fields except ukm are mandatory, and building the size or
 * encoding with one of them missing fails.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class KeyAgreeRecipientInfo extends ASN1Sequence {

  public static final Tag ORIGINATOR_TAG = new Tag(2, 0);
  public static final Tag UKM_TAG = new Tag(2, 1);

  private CMSVersion version;
  private OriginatorIdentifierOrKey originator;
  /**
   * Only optional field; null means it is left out of the size, the encoding and the decoded
   * result.
   */
  private UserKeyingMaterial ukm;
  private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
  private RecipientEncryptedKeys recipientEncryptedKeys;

  @Override
  protected void recalculateContentSize(final Encoder encoder) {
    int size = 0;
    if (version == null) {
      throw new RuntimeException(StringDecoder.decode(32473));
    }
    version._recalculateSize(encoder);
    size += version.get_Size();

    if (originator == null) {
      throw new RuntimeException(StringDecoder.decode(89319));
    }
    // The originator is sized with ORIGINATOR_TAG so that its size covers the same tagged form
    // that encodeContent writes.
    originator.recalculateSize(encoder, true, ORIGINATOR_TAG);
    size += originator.get_Size();

    if (ukm != null) {
      ukm.recalculateSize(encoder, true, UKM_TAG);
      size += ukm.get_Size();
    }

    if (keyEncryptionAlgorithm == null) {
      throw new RuntimeException(StringDecoder.decode(88577));
    }
    keyEncryptionAlgorithm._recalculateSize(encoder);
    size += keyEncryptionAlgorithm.get_Size();

    if (recipientEncryptedKeys == null) {
      throw new RuntimeException(StringDecoder.decode(89354));
    }
    recipientEncryptedKeys._recalculateSize(encoder);
    size += recipientEncryptedKeys.get_Size();

    set_ContentSize(size);
  }

  @Override
  protected void encodeContent(final Encoder encoder) throws EncodingException {
    if (version == null) {
      throw new EncodingException(StringDecoder.decode(32473));
    }
    version._encode(encoder);

    if (originator == null) {
      throw new EncodingException(StringDecoder.decode(89319));
    }
    originator.encode(encoder, true, ORIGINATOR_TAG);

    if (ukm != null) {
      ukm.encode(encoder, true, UKM_TAG);
    }

    if (keyEncryptionAlgorithm == null) {
      throw new EncodingException(StringDecoder.decode(88577));
    }
    keyEncryptionAlgorithm._encode(encoder);

    if (recipientEncryptedKeys == null) {
      throw new EncodingException(StringDecoder.decode(89354));
    }
    recipientEncryptedKeys._encode(encoder);
  }

  @Override
  protected void decodeContent(final Decoder decoder, final int size) throws DecodingException {
    if (version == null) {
      version = new CMSVersion();
    }
    version._decode(decoder);

    if (originator == null) {
      originator = new OriginatorIdentifierOrKey();
    }
    originator.decode(decoder, true, ORIGINATOR_TAG);

    // Since ukm is optional, the next tag is peeked without being consumed. Only a match with
    // UKM_TAG sends it to the ukm decoder; otherwise it is left for keyEncryptionAlgorithm.
    if (decoder.peekTag().equals(KeyAgreeRecipientInfo.UKM_TAG)) {
      if (ukm == null) {
        ukm = new UserKeyingMaterial();
      }
      ukm.decode(decoder, true, UKM_TAG);
    } else {
      // Clears any ukm left from an earlier decode or setter, so that the object reflects only
      // what this input contained.
      this.ukm = null;
    }

    if (keyEncryptionAlgorithm == null) {
      keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
    }
    keyEncryptionAlgorithm._decode(decoder);

    if (recipientEncryptedKeys == null) {
      recipientEncryptedKeys = new RecipientEncryptedKeys();
    }
    recipientEncryptedKeys._decode(decoder);
  }

  @Override
  public void toString(final String prefix, final StringBuffer sb) {
    final String indentation = prefix + StringDecoder.decode(16049);
    sb.append(prefix + StringDecoder.decode(88776));
    if (version != null) {
      sb.append(prefix + StringDecoder.decode(30839));
      version.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(30851));
    }
    if (originator != null) {
      sb.append(prefix + StringDecoder.decode(88807));
      originator.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88822));
    }
    if (ukm != null) {
      sb.append(prefix + StringDecoder.decode(88844));
      ukm.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88852));
    }

    if (keyEncryptionAlgorithm != null) {
      sb.append(prefix + StringDecoder.decode(88131));
      keyEncryptionAlgorithm.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88158));
    }

    if (recipientEncryptedKeys != null) {
      sb.append(prefix + StringDecoder.decode(88867));
      recipientEncryptedKeys.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88894));
    }
  }

  public KeyAgreeRecipientInfo setVersion(final ASN1Integer version) {
    if (version == null) {
      throw new IllegalArgumentException(StringDecoder.decode(31971));
    }

    // Only the integer value is kept, wrapped in a new CMSVersion; the given ASN1Integer is not
    // stored.
    this.version = new CMSVersion(version.getValue());
    return this;
  }

  public KeyAgreeRecipientInfo setVersion(final BigInteger version) {
    if (version == null) {
      throw new IllegalArgumentException(StringDecoder.decode(31971));
    }

    this.version = new CMSVersion(version);
    return this;
  }

  /**
   * No null check is needed because a primitive long cannot be null.
   */
  public KeyAgreeRecipientInfo setVersion(final long version) {
    this.version = new CMSVersion(version);
    return this;
  }

  public CMSVersion getVersion() {
    return version;
  }

  public KeyAgreeRecipientInfo setOriginator(final OriginatorIdentifierOrKey originator) {
    if (originator == null) {
      throw new IllegalArgumentException(StringDecoder.decode(88740));
    }

    // The given object itself is stored, so later changes to it show up in this entry.
    this.originator = originator;
    return this;
  }

  public OriginatorIdentifierOrKey getOriginator() {
    return originator;
  }

  public KeyAgreeRecipientInfo setUkm(final UserKeyingMaterial pUkm) {
    // Unlike the other setters, this one accepts null, and null has the same effect as removeUkm.
    this.ukm = pUkm;
    return this;
  }

  public KeyAgreeRecipientInfo setUkm(final byte[] pUkm) {
    this.ukm = new UserKeyingMaterial(pUkm);
    return this;
  }

  /**
   * Declares EncodingException because it builds the UserKeyingMaterial from another ASN.1 object.
   */
  public KeyAgreeRecipientInfo setUkm(final ASN1Object pUkm) throws EncodingException {
    this.ukm = new UserKeyingMaterial(pUkm);
    return this;
  }

  public KeyAgreeRecipientInfo setUkm(final ByteSource pUkm) {
    this.ukm = new UserKeyingMaterial(pUkm);
    return this;
  }

  public UserKeyingMaterial getUkm() {
    return ukm;
  }

  public boolean hasUkm() {
    if (ukm != null) {
      return true;
    }
    return false;
  }

  public KeyAgreeRecipientInfo removeUkm() {
    ukm = null;
    return this;
  }

  public KeyAgreeRecipientInfo setKeyEncryptionAlgorithm(final KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm) {
    if (keyEncryptionAlgorithm == null) {
      throw new IllegalArgumentException(StringDecoder.decode(87999));
    }

    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
    return this;
  }

  public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
    return keyEncryptionAlgorithm;
  }

  public KeyAgreeRecipientInfo setRecipientEncryptedKeys(final RecipientEncryptedKeys recipientEncryptedKeys) {
    if (recipientEncryptedKeys == null) {
      throw new IllegalArgumentException(StringDecoder.decode(88692));
    }

    this.recipientEncryptedKeys = recipientEncryptedKeys;
    return this;
  }

  public RecipientEncryptedKeys getRecipientEncryptedKeys() {
    return recipientEncryptedKeys;
  }

  /**
   * Double dispatch: calls the visitor's overload for this type.
   */
  public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
