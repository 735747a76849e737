/*
 * Represents a four-member ASN.1 SEQUENCE of version, KEK identifier, key-encryption algorithm and
 * encrypted key, all of which are mandatory. The three content hooks walk the members in the same
 * fixed order. Size recalculation and encoding throw on the first missing member, and decoding
 * reads all four without any presence test. Setters reject null, except the long version overload,
 * which cannot receive it, and return this for chaining. The nested KEKIdentifier is sized,
 * encoded and decoded through its own hooks.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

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

public class KEKRecipientInfo extends ASN1Sequence {

  /**
   * Stored as a CMSVersion, so each setVersion overload converts its argument into a new instance.
   */
  private CMSVersion version;
  private KEKIdentifier kekid;
  private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
  private EncryptedKey encryptedKey;

  /**
   * Recomputes and sums every member's size. The checks run in sequence order, so the exception
   * names the first missing member. For example, with version set but kekid null, the kekid
   * message is thrown before the algorithm is looked at.
   */
  protected void recalculateContentSize(final Encoder _encoder) {
    int _size = 0;

    if (this.version != null) {
      // Holds the member's monitor while its size is recomputed and read back, so other code
      // synchronizing on the same member cannot interleave.
      synchronized(this.version) {
        this.version._recalculateSize(_encoder);
        _size += this.version.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(   19049));
    }

    if (this.kekid != null) {
      synchronized(this.kekid) {
        this.kekid._recalculateSize(_encoder);
        _size += this.kekid.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(   86834));
    }

    if (this.keyEncryptionAlgorithm != null) {
      synchronized(this.keyEncryptionAlgorithm) {
        this.keyEncryptionAlgorithm._recalculateSize(_encoder);
        _size += this.keyEncryptionAlgorithm.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(  -20762) );
    }

    if (this.encryptedKey != null) {
      synchronized(this.encryptedKey) {
        this.encryptedKey._recalculateSize(_encoder);
        _size += this.encryptedKey.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(  -20715) );
    }

    this.set_ContentSize( _size );
  }

  /**
   * Emits the members back to back in the order decodeContent expects. Since none is optional, no
   * tag is needed to tell them apart.
   */
  protected void encodeContent(final Encoder _encoder)
  throws EncodingException {
    if (this.version != null) {
      this.version._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(     19049) );
    }

    if (this.kekid != null) {
      this.kekid._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(     86834) );
    }

    if (this.keyEncryptionAlgorithm != null) {
      this.keyEncryptionAlgorithm._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(    -20762) );
    }

    if (this.encryptedKey != null) {
      this.encryptedKey._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(    -20715) );
    }
  }

  /**
   * Reads the four members strictly in order without consulting _lengthToRead or peeking at tags,
   * so each must be present in the input in this order.
   */
  protected void decodeContent(final Decoder _decoder,
      final int _lengthToRead) throws DecodingException {
    // A member object left from an earlier set or decode is reused and overwritten rather than
    // replaced.
    if (this.version == null) {
      this.version = new CMSVersion();
    }

    this.version._decode(_decoder);

    if (this.kekid == null) {
      this.kekid = new KEKIdentifier();
    }

    this.kekid._decode(_decoder);

    if (this.keyEncryptionAlgorithm == null) {
      this.keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
    }

    this.keyEncryptionAlgorithm._decode(_decoder);

    if (this.encryptedKey == null) {
      this.encryptedKey = new EncryptedKey();
    }

    this.encryptedKey._decode(_decoder);
  }

  /**
   * Appends a header, then for each member either a label followed by its dump one indent level
   * deeper and a newline, or a placeholder line when the member is unset.
   */
  public void toString( final String _indentStr, final StringBuffer _sb) {
    _sb.append( _indentStr + StringTable.get( 86494));

    if (this.version != null) {
      _sb.append(_indentStr + StringTable.get( 18397) );
      this.version.toString(_indentStr + StringTable.get(  5110), _sb );
      _sb.append('\n');
    } else {
      _sb.append( _indentStr + StringTable.get( 18409) );
    }

    if (this.kekid != null) {
      _sb.append( _indentStr +  StringTable.get( 86520));
      this.kekid.toString(_indentStr + StringTable.get(  5110), _sb);
      _sb.append('\n');
    } else {
      _sb.append( _indentStr + StringTable.get( 86530) );
    }

    if (this.keyEncryptionAlgorithm != null) {
      _sb.append( _indentStr + StringTable.get(-20864));
      this.keyEncryptionAlgorithm.toString(_indentStr + StringTable.get(  5110)
          , _sb);
      _sb.append('\n');
    } else {
      _sb.append(_indentStr + StringTable.get(-20837) );
    }

    if (this.encryptedKey != null) {
      _sb.append( _indentStr + StringTable.get(-20803));
      this.encryptedKey.toString(_indentStr + StringTable.get(  5110), _sb);
      _sb.append('\n');
    } else {
      _sb.append( _indentStr + StringTable.get(-20786));
    }
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setVersion(final ASN1Integer _version) {
    // Copies the integer's value into a fresh CMSVersion instead of keeping the passed object.
    if (_version == null) {
      throw new IllegalArgumentException(StringTable.get(  18340) );
    }

    this.version = new CMSVersion(_version.getValue());
    return this;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setVersion(final BigInteger _versionValue) {
    if (_versionValue == null) {
      throw new IllegalArgumentException(StringTable.get(  18340) );
    }

    this.version = new CMSVersion(_versionValue);
    return this;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setVersion(final long _versionValue) {
    // A long cannot be null, so this overload needs no check.
    this.version = new CMSVersion(_versionValue);
    return this;
  }

  /**
   * sequence member
   */
  public CMSVersion getVersion() {
    return this.version;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setKekid(final KEKIdentifier _kekid) {
    // Rejecting null keeps the mandatory kekid from being cleared after construction.
    if (_kekid == null) {
      throw new IllegalArgumentException(StringTable.get(  86463) );
    }

    this.kekid = _kekid;
    return this;
  }

  /**
   * sequence member
   */
  public KEKIdentifier getKekid() {
    return this.kekid;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setKeyEncryptionAlgorithm(
      final KeyEncryptionAlgorithmIdentifier _keyEncryptionAlgorithm) {
    if (_keyEncryptionAlgorithm == null) {
      throw new IllegalArgumentException(StringTable.get( -20935) );
    }

    this.keyEncryptionAlgorithm = _keyEncryptionAlgorithm;
    return this;
  }

  /**
   * sequence member
   */
  public KeyEncryptionAlgorithmIdentifier getKeyEncryptionAlgorithm() {
    return this.keyEncryptionAlgorithm;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setEncryptedKey(final EncryptedKey _encryptedKey) {
    if (_encryptedKey == null) {
      throw new IllegalArgumentException(StringTable.get( -20973));
    }

    this.encryptedKey = _encryptedKey;
    return this;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setEncryptedKey(final byte[] _encryptedKeyValue) {
    // Wraps the raw bytes in a new EncryptedKey. The ASN1Object and ByteSource overloads do the
    // same for their types, and all of them reject null first.
    if (_encryptedKeyValue == null) {
      throw new IllegalArgumentException(StringTable.get( -20973));
    }

    this.encryptedKey = new EncryptedKey(_encryptedKeyValue);
    return this;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setEncryptedKey(
      final ASN1Object _encryptedKeyValue) throws EncodingException {
    if (_encryptedKeyValue == null) {
      throw new IllegalArgumentException(StringTable.get( -20973));
    }

    this.encryptedKey = new EncryptedKey(_encryptedKeyValue);
    return this;
  }

  /**
   * sequence member
   */
  public KEKRecipientInfo setEncryptedKey(
      final ByteSource _encryptedKeyValue) {
    if (_encryptedKeyValue == null) {
      throw new IllegalArgumentException(StringTable.get( -20973));
    }

    this.encryptedKey = new EncryptedKey(_encryptedKeyValue);
    return this;
  }

  /**
   * sequence member
   */
  public EncryptedKey getEncryptedKey() {
    return this.encryptedKey;
  }

  /**
   * Passes this object to the visitor overload chosen for KEKRecipientInfo.
   */
  public void accept(
      final CryptographicMessageSyntax2004Visitor _visitor)
  throws VisitorException {
    _visitor.visit( this );
  }
}
