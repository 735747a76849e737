/*
 * Represents an ASN.1 SEQUENCE of a version, an originator carried under ORIGINATOR_TAG, optional
 * user keying material under UKM_TAG, a key-encryption algorithm and the recipient encrypted keys.
 * Size recalculation, encoding and decoding walk these five members in that order. The two tagged
 * members go through the recalculateSize, encode and decode calls that take a flag and tag, while
 * the rest use their own hooks. Only the keying material may be absent, and decoding detects it
 * solely by checking whether the next tag equals UKM_TAG. Setters return this for chaining.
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
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class KeyAgreeRecipientInfo extends ASN1Sequence {

  /**
   * decodeContent expects these tags, and each is passed alike to the sizing, encoding and
   * decoding calls for its member, so changing one means changing every call that uses it.
   */
  public static final Tag ORIGINATOR_TAG = new Tag(2, 0);
  public static final Tag UKM_TAG = new Tag(2, 1);

  private CMSVersion version;
  private OriginatorIdentifierOrKey originator;
  private UserKeyingMaterial userKeyingMaterial;
  private KeyEncryptionAlgorithmIdentifier keyEncryptionAlgorithm;
  private RecipientEncryptedKeys recipientEncryptedKeys;

  /**
   * Sums every member's recomputed size, sizing the tagged members with the same flag and tag used
   * when encoding them. A missing mandatory member throws, checked in sequence order.
   */
  protected void recalculateContentSize(final Encoder _encoder) {
    int _size = 0;

    if (this.version != null) {
      synchronized(this.version) {
        this.version._recalculateSize(_encoder);
        _size += this.version.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(   19049) );
    }

    if (this.originator != null) {
      synchronized(this.originator) {
        this.originator.recalculateSize(_encoder, true, ORIGINATOR_TAG);
        _size += this.originator.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(   87549) );
    }

    // Optional: when it is absent, nothing is added and nothing is thrown.
    if (this.userKeyingMaterial != null) {
      synchronized(this.userKeyingMaterial) {
        this.userKeyingMaterial.recalculateSize(_encoder, true, UKM_TAG);
        _size += this.userKeyingMaterial.get_Size();
      }
    }

    if (this.keyEncryptionAlgorithm != null) {
      synchronized(this.keyEncryptionAlgorithm) {
        this.keyEncryptionAlgorithm._recalculateSize(_encoder);
        _size += this.keyEncryptionAlgorithm.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(  -20762) );
    }

    if (this.recipientEncryptedKeys != null) {
      synchronized(this.recipientEncryptedKeys) {
        this.recipientEncryptedKeys._recalculateSize(_encoder);
        _size += this.recipientEncryptedKeys.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(   87584) );
    }

    set_ContentSize( _size );
  }

  /**
   * Writes the members in the order decodeContent reads them. An absent ukm leaves nothing in its
   * place, and decoding notices the gap only because the next tag is not UKM_TAG.
   */
  protected void encodeContent(final Encoder _encoder)
  throws EncodingException {
    if (this.version != null) {
      this.version._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(     19049) );
    }

    if (this.originator != null) {
      this.originator.encode( _encoder, true, ORIGINATOR_TAG );
    } else {
      throw new EncodingException(StringTable.get(     87549) );
    }

    if (this.userKeyingMaterial != null) {
      this.userKeyingMaterial.encode( _encoder, true, UKM_TAG );
    }

    if (this.keyEncryptionAlgorithm != null) {
      this.keyEncryptionAlgorithm._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(    -20762) );
    }

    if (this.recipientEncryptedKeys != null) {
      this.recipientEncryptedKeys._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(     87584) );
    }
  }

  /**
   * Reads the mandatory members unconditionally without consulting _lengthToRead, so the only
   * presence decision is the ukm tag test.
   */
  protected void decodeContent(final Decoder _decoder,
      final int _lengthToRead) throws DecodingException {
    if (this.version == null) {
      this.version = new CMSVersion();
    }

    this.version._decode(_decoder);

    if (this.originator == null) {
      this.originator = new OriginatorIdentifierOrKey();
    }

    this.originator.decode(_decoder, true, ORIGINATOR_TAG);

    // If the next tag equals UKM_TAG, the keying material is decoded into a reused or new object.
    // Any other tag clears the field, so a value from an earlier decode does not survive, and
    // decoding moves on to the algorithm.
    if (_decoder.peekTag().equals( UKM_TAG )) {
        if (this.userKeyingMaterial == null) {
            this.userKeyingMaterial = new UserKeyingMaterial();
        }

        this.userKeyingMaterial.decode(_decoder, true, UKM_TAG);
    } else {
        this.userKeyingMaterial = null;
    }

    if (this.keyEncryptionAlgorithm == null) {
      this.keyEncryptionAlgorithm = new KeyEncryptionAlgorithmIdentifier();
    }

    this.keyEncryptionAlgorithm._decode(_decoder);

    if (this.recipientEncryptedKeys == null) {
      this.recipientEncryptedKeys = new RecipientEncryptedKeys();
    }

    this.recipientEncryptedKeys._decode(_decoder);
  }

  /**
   * Appends a header, then for each of the five members either a label followed by its dump one
   * indent level deeper and a newline, or a placeholder line when it is unset.
   */
  public void toString( final String _indentStr, final StringBuffer _sb) {
    _sb.append( _indentStr +  StringTable.get( 86948));

    if (this.version != null) {
      _sb.append( _indentStr +  StringTable.get( 18397));
      this.version.toString( _indentStr +  StringTable.get(  5110) , _sb);
      _sb.append('\n');
    } else {
      _sb.append(_indentStr +  StringTable.get( 18409) );
    }

    if (this.originator != null) {
      _sb.append( _indentStr +  StringTable.get( 86979));
      this.originator.toString( _indentStr +  StringTable.get(  5110) , _sb);
      _sb.append('\n');
    } else {
      _sb.append( _indentStr +  StringTable.get( 86994) );
    }

    if (this.userKeyingMaterial != null) {
      _sb.append( _indentStr +  StringTable.get( 87016));
      this.userKeyingMaterial.toString( _indentStr +  StringTable.get(  5110) , _sb);
      _sb.append('\n');
    } else {
      _sb.append(_indentStr +  StringTable.get( 87024) );
    }

    if (this.keyEncryptionAlgorithm != null) {
      _sb.append(_indentStr +  StringTable.get(-20864));
      this.keyEncryptionAlgorithm.toString( _indentStr +  StringTable.get(  5110), _sb);
      _sb.append('\n');
    } else {
      _sb.append( _indentStr +  StringTable.get(-20837) );
    }

    if (this.recipientEncryptedKeys != null) {
      _sb.append( _indentStr +  StringTable.get( 87039));
      this.recipientEncryptedKeys.toString( _indentStr +  StringTable.get(  5110), _sb);
      _sb.append('\n');
    } else {
      _sb.append( _indentStr +  StringTable.get( 87066) );
    }
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setVersion(final ASN1Integer _version) {
    if (_version == null) {
      throw new IllegalArgumentException(StringTable.get(  18340) );
    }

    // Copies the integer's value into a fresh CMSVersion instead of keeping the passed object.
    this.version = new CMSVersion(_version.getValue());
    return this;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setVersion(final BigInteger _versionValue) {
    if (_versionValue == null) {
      throw new IllegalArgumentException(StringTable.get(  18340) );
    }

    this.version = new CMSVersion(_versionValue);
    return this;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setVersion(final long _versionValue) {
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
  public KeyAgreeRecipientInfo setOriginator(
      final OriginatorIdentifierOrKey _originator) {
    // Rejecting null keeps the mandatory originator from being cleared after construction.
    if (_originator == null) {
      throw new IllegalArgumentException(StringTable.get(86912) );
    }

    this.originator = _originator;
    return this;
  }

  /**
   * sequence member
   */
  public OriginatorIdentifierOrKey getOriginator() {
    return this.originator;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setUkm(
      final UserKeyingMaterial _userKeyingMaterial) {
    // Unlike the mandatory setters there is no null check, so passing null clears the keying
    // material just as removeUkm does.
    this.userKeyingMaterial = _userKeyingMaterial;
    return this;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setUkm(final byte[] _userKeyingMaterialValue) {
    // The byte array, ASN1Object and ByteSource overloads each build a new UserKeyingMaterial
    // around the given value.
    this.userKeyingMaterial = new UserKeyingMaterial(_userKeyingMaterialValue);
    return this;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setUkm(
      final ASN1Object _userKeyingMaterialValue) throws EncodingException {
    this.userKeyingMaterial = new UserKeyingMaterial(_userKeyingMaterialValue);
    return this;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setUkm(
      final ByteSource _userKeyingMaterialValue) {
    this.userKeyingMaterial = new UserKeyingMaterial(_userKeyingMaterialValue);
    return this;
  }

  /**
   * sequence member
   */
  public UserKeyingMaterial getUkm() {
    return this.userKeyingMaterial;
  }

  public boolean hasUkm() {
    return this.userKeyingMaterial != null;
  }

  /**
   * With the field null, sizing and encoding skip the member and toString prints the unset line.
   */
  public KeyAgreeRecipientInfo removeUkm() {
    this.userKeyingMaterial = null;
    return this;
  }

  /**
   * sequence member
   */
  public KeyAgreeRecipientInfo setKeyEncryptionAlgorithm(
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
  public KeyAgreeRecipientInfo setRecipientEncryptedKeys(
      final RecipientEncryptedKeys _recipientEncryptedKeys) {
    // Rejecting null keeps this mandatory member set, so sizing and encoding do not throw for it.
    if (_recipientEncryptedKeys == null) {
      throw new IllegalArgumentException(StringTable.get(   86864) );
    }

    this.recipientEncryptedKeys = _recipientEncryptedKeys;
    return this;
  }

  /**
   * sequence member
   */
  public RecipientEncryptedKeys getRecipientEncryptedKeys() {
    return this.recipientEncryptedKeys;
  }

  /**
   * Passes this object to the visitor overload chosen for KeyAgreeRecipientInfo.
   */
  public void accept(
      final CryptographicMessageSyntax2004Visitor _visitor)
  throws VisitorException {
    _visitor.visit( this );
  }
}
