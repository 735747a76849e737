/*
 * Holds the four fields of a key-transport recipient entry, which are version, recipient
 * identifier, key-encryption algorithm and encrypted key, and converts them to and from their
 * encoded sequence form. Size calculation, encoding and decoding each handle the fields in that
 * order, so the three must stay aligned. Every field is mandatory: a missing one makes size
 * calculation throw RuntimeException and encoding throw EncodingException. Setters reject null and
 * return this for chaining.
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
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class KeyTransRecipientInfo extends ASN1Sequence {

  private CMSVersion version;
  private RecipientIdentifier rid;
  private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
  private EncryptedKey encryptedKey;

  @Override
  protected void recalculateContentSize(final Encoder encoder) {
    int size = 0;
    if (version == null) {
      throw new RuntimeException(StringDecoder.decode(32473));
    }
    version._recalculateSize(encoder);
    size += version.get_Size();

    if (rid == null) {
      throw new RuntimeException(StringDecoder.decode(89223));
    }
    rid._recalculateSize(encoder);
    size += rid.get_Size();

    if (keyEncryptionAlgorithm == null) {
      throw new RuntimeException(StringDecoder.decode(88577));
    }
    keyEncryptionAlgorithm._recalculateSize(encoder);
    size += keyEncryptionAlgorithm.get_Size();

    if (encryptedKey == null) {
      throw new RuntimeException(StringDecoder.decode(88624));
    }
    encryptedKey._recalculateSize(encoder);
    size += encryptedKey.get_Size();

    set_ContentSize(size);
  }

  @Override
  protected void encodeContent(final Encoder encoder) throws EncodingException {
    if (version == null) {
      throw new EncodingException(StringDecoder.decode(32473));
    }
    version._encode(encoder);

    if (rid == null) {
      throw new EncodingException(StringDecoder.decode(89223));
    }
    rid._encode(encoder);

    if (keyEncryptionAlgorithm == null) {
      throw new EncodingException(StringDecoder.decode(88577));
    }
    keyEncryptionAlgorithm._encode(encoder);

    if (encryptedKey == null) {
      throw new EncodingException(StringDecoder.decode(88624));
    }
    encryptedKey._encode(encoder);
  }

  @Override
  protected void decodeContent(final Decoder decoder, final int size) throws DecodingException {
    if (version == null) {
      version = new CMSVersion();
    }
    version._decode(decoder);

    if (rid == null) {
      rid = new RecipientIdentifier();
    }
    // The recipient identifier chooses its own alternative from the input, so no tag is passed
    // here.
    rid._decode(decoder);

    if (keyEncryptionAlgorithm == null) {
      keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
    }
    keyEncryptionAlgorithm._decode(decoder);

    if (encryptedKey == null) {
      encryptedKey = new EncryptedKey();
    }
    encryptedKey._decode(decoder);
  }

  @Override
  public void toString(final String prefix, final StringBuffer sb) {
    final String indentation = prefix + StringDecoder.decode(16049);
    sb.append(prefix + StringDecoder.decode(89431));
    if (version != null) {
      sb.append(prefix + StringDecoder.decode(30839));
      version.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(30851));
    }
    if (rid != null) {
      sb.append(prefix + StringDecoder.decode(88988));
      rid.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88996));
    }

    if (keyEncryptionAlgorithm != null) {
      sb.append(prefix + StringDecoder.decode(88131));
      keyEncryptionAlgorithm.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88158));
    }

    if (encryptedKey != null) {
      sb.append(prefix + StringDecoder.decode(88192));
      encryptedKey.toString(indentation, sb);
      sb.append('\n');
    } else {
      sb.append(prefix + StringDecoder.decode(88209));
    }
  }

  public KeyTransRecipientInfo setVersion(final ASN1Integer version) {
    if (version == null) {
      throw new IllegalArgumentException(StringDecoder.decode(31971));
    }

    // Copies only the numeric value into a new CMSVersion.
    this.version = new CMSVersion(version.getValue());
    return this;
  }

  public KeyTransRecipientInfo setVersion(final BigInteger version) {
    if (version == null) {
      throw new IllegalArgumentException(StringDecoder.decode(31971));
    }

    this.version = new CMSVersion(version);
    return this;
  }

  /**
   * No null check is needed for a primitive argument.
   */
  public KeyTransRecipientInfo setVersion(final long version) {
    this.version = new CMSVersion(version);
    return this;
  }

  public CMSVersion getVersion() {
    return version;
  }

  public KeyTransRecipientInfo setRid(final RecipientIdentifier rid) {
    if (rid == null) {
      throw new IllegalArgumentException(StringDecoder.decode(88928));
    }

    // Keeps the caller's reference, so changes made to rid afterwards affect this entry.
    this.rid = rid;
    return this;
  }

  public RecipientIdentifier getRid() {
    return rid;
  }

  public KeyTransRecipientInfo setKeyEncryptionAlgorithm(final KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm) {
    if (keyEncryptionAlgorithm == null) {
      throw new IllegalArgumentException(StringDecoder.decode(87999));
    }

    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
    return this;
  }

  public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
    return keyEncryptionAlgorithm;
  }

  /**
   * Each of the four overloads rejects null with IllegalArgumentException. The raw-data forms wrap
   * their argument in a new EncryptedKey.
   */
  public KeyTransRecipientInfo setEncryptedKey(final EncryptedKey encryptedKey) {
    if (encryptedKey == null) {
      throw new IllegalArgumentException(StringDecoder.decode(87961));
    }

    this.encryptedKey = encryptedKey;
    return this;
  }

  public KeyTransRecipientInfo setEncryptedKey(final byte[] encryptedKey) {
    if (encryptedKey == null) {
      throw new IllegalArgumentException(StringDecoder.decode(87961));
    }

    this.encryptedKey = new EncryptedKey(encryptedKey);
    return this;
  }

  /**
   * Declares EncodingException because the EncryptedKey is built from another ASN.1 object.
   */
  public KeyTransRecipientInfo setEncryptedKey(final ASN1Object encryptedKey) throws EncodingException {
    if (encryptedKey == null) {
      throw new IllegalArgumentException(StringDecoder.decode(87961));
    }

    this.encryptedKey = new EncryptedKey(encryptedKey);
    return this;
  }

  public KeyTransRecipientInfo setEncryptedKey(final ByteSource encryptedKey) {
    if (encryptedKey == null) {
      throw new IllegalArgumentException(StringDecoder.decode(87961));
    }

    this.encryptedKey = new EncryptedKey(encryptedKey);
    return this;
  }

  public EncryptedKey getEncryptedKey() {
    return encryptedKey;
  }

  /**
   * Calls the visitor overload that is specific to this type.
   */
  public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
