/*
 * Holds an ASN.1 SEQUENCE of a mandatory octet-string key identifier, then an optional generalized
 * time and an optional OtherKeyAttribute, and converts it to and from encoded form. Size
 * recalculation sums the sizes of the members that are present. Encoding writes them in
 * declaration order. Decoding reads the identifier, then uses the remaining length and tag checks
 * to decide which optional members follow. Setters return this so calls can be chained, and
 * toString writes an indented dump of whichever members are set.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class KEKIdentifier extends ASN1Sequence {

  /**
   * Shared instances used here only by decodeContent to test whether the next tag belongs to the
   * optional date or other member.
   */
  public static final ASN1GeneralizedTime DATE_PROTO = new ASN1GeneralizedTime();
  public static final OtherKeyAttribute OTHER_PROTO = new OtherKeyAttribute();

  /**
   * Mandatory: every setKeyIdentifier overload rejects null, and sizing and encoding throw if it
   * was never set.
   */
  private ASN1OctetString keyIdentifier;
  private ASN1GeneralizedTime date;
  private OtherKeyAttribute other;

  /**
   * Recomputes each present member's size and adds up the results. A missing key identifier aborts
   * with a RuntimeException, while an absent date or other adds nothing.
   */
  protected void recalculateContentSize(final Encoder _encoder) {
    int _size = 0;

    if (this.keyIdentifier != null) {
      // Holds the member's monitor so its recompute and the following get_Size read are not
      // interleaved with other code synchronizing on the same object.
      synchronized(this.keyIdentifier) {
        this.keyIdentifier._recalculateSize(_encoder);
        _size += this.keyIdentifier.get_Size();
      }
    } else {
      throw new RuntimeException(StringTable.get(   86796) );
    }

    if (this.date != null) {
      synchronized(this.date) {
        this.date._recalculateSize(_encoder);
        _size += this.date.get_Size();
      }
    }

    if (this.other != null) {
      synchronized(this.other) {
        this.other._recalculateSize(_encoder);
        _size += this.other.get_Size();
      }
    }

    set_ContentSize( _size );
  }

  /**
   * Writes members in sequence order and simply omits absent optional ones, which is why
   * decodeContent must detect their absence from tags and the remaining length.
   */
  protected void encodeContent(final Encoder _encoder)
  throws EncodingException {
    if (this.keyIdentifier != null) {
      this.keyIdentifier._encode( _encoder );
    } else {
      throw new EncodingException(StringTable.get(     86796) );
    }

    if (this.date != null) {
      this.date._encode( _encoder );
    }

    if (this.other != null) {
      this.other._encode( _encoder );
    }
  }

  protected void decodeContent(final Decoder _decoder,
      final int _lengthToRead) throws DecodingException {
    // Absolute end offset of this content. For example, position 10 with length 20 gives 30. It is
    // only used when the length is non-negative.
    final int _decoded = _decoder.getPosition() + _lengthToRead;

    // An existing member object is reused and decoded into rather than replaced.
    if (this.keyIdentifier == null) {
      this.keyIdentifier = new ASN1OctetString();
    }

    keyIdentifier._decode(_decoder);

    // Stops when the known length is used up or an end-of-contents tag is next; with a negative
    // length only the tag test can end the content. Example: if the identifier took all 20 bytes,
    // the position reaches 30 and both optional members are cleared.
    if (_lengthToRead >= 0 && _decoder.getPosition() >= _decoded
        || _decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      this.date = null;
      this.other = null;
      return;
    }

    // Only a matching tag selects the date; otherwise the field is cleared so a value from an
    // earlier decode into this object does not survive.
    if (DATE_PROTO.hasTag( _decoder.peekTag() )) {
        if (this.date == null) {
            this.date = new ASN1GeneralizedTime();
        }

        this.date._decode(_decoder);
    } else {
        this.date = null;
    }

    // Repeated because the date may have consumed the rest of the content, leaving nothing for the
    // other member.
    if (_lengthToRead >= 0 && _decoder.getPosition() >= _decoded
        || _decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      this.other = null;
      return;
    }

    if (OTHER_PROTO.hasTag( _decoder.peekTag() )) {
        if (this.other == null) {
            this.other = new OtherKeyAttribute();
        }

        this.other._decode(_decoder);
    } else {
        this.other = null;
    }
  }

  /**
   * Appends a header, then for each member either a label followed by its own dump one indent
   * level deeper and a newline, or a single placeholder line when the member is unset.
   */
  public void toString( final String _indentStr, final StringBuffer _sb) {
    _sb.append( _indentStr + StringTable.get( 86748));

    if (this.keyIdentifier != null) {
    	_sb.append( _indentStr + StringTable.get( 16000));    	
      this.keyIdentifier.toString(_indentStr +  StringTable.get(  5110), _sb);
      _sb.append('\n');
    } else {
    	_sb.append(_indentStr + StringTable.get( 16018) );    	
    }

    if (this.date != null) {
    	_sb.append( _indentStr + StringTable.get( 86771));    	
      this.date.toString(_indentStr + StringTable.get( 5110), _sb);
      _sb.append('\n');
    } else {
    	_sb.append( _indentStr +  StringTable.get( 86780) );    	
    }

    if (this.other != null) {
        _sb.append(_indentStr + StringTable.get(-3914));    	
      this.other.toString(_indentStr + StringTable.get( 5110), _sb);
      _sb.append('\n');
    } else {
    	_sb.append( _indentStr + StringTable.get(-3904) );    	
    }
  }

  /**
   * sequence member
   */
  public KEKIdentifier setKeyIdentifier(final ASN1OctetString _keyIdentifier) {
    if (_keyIdentifier == null) {
      throw new IllegalArgumentException(StringTable.get( 86709));
    }

    this.keyIdentifier = _keyIdentifier;
    return this;
  }

  /**
   * sequence member
   */
  public KEKIdentifier setKeyIdentifier(final byte[] _keyIdentifierValue) {
    if (_keyIdentifierValue == null) {
      throw new IllegalArgumentException(StringTable.get( 86709));
    }

    this.keyIdentifier = new ASN1OctetString(_keyIdentifierValue);
    return this;
  }

  /**
   * sequence member
   */
  public KEKIdentifier setKeyIdentifier(final ASN1Object _keyIdentifierValue)
  throws EncodingException {
    if (_keyIdentifierValue == null) {
      throw new IllegalArgumentException(StringTable.get( 86709));
    }

    this.keyIdentifier = new ASN1OctetString(_keyIdentifierValue);
    return this;
  }

  /**
   * sequence member
   */
  public KEKIdentifier setKeyIdentifier(final ByteSource _keyIdentifierValue) {
    if (_keyIdentifierValue == null) {
      throw new IllegalArgumentException(StringTable.get( 86709));
    }

    this.keyIdentifier = new ASN1OctetString(_keyIdentifierValue);
    return this;
  }

  /**
   * sequence member
   */
  public ASN1OctetString getKeyIdentifier() {
    return this.keyIdentifier;
  }

  /**
   * sequence member
   */
  public KEKIdentifier setDate(final ASN1GeneralizedTime _date) {
    this.date = _date;
    return this;
  }

  /**
   * sequence member
   */
  public ASN1GeneralizedTime getDate() {
    return this.date;
  }

  public boolean hasDate() {
    return this.date != null;
  }

  /**
   * With the date null, sizing and encoding skip it; setDate(null) has the same effect.
   */
  public KEKIdentifier removeDate() {
    this.date = null;
    return this;
  }

  /**
   * sequence member
   */
  public KEKIdentifier setOther(final OtherKeyAttribute _other) {
    this.other = _other;
    return this;
  }

  /**
   * sequence member
   */
  public OtherKeyAttribute getOther() {
    return this.other;
  }

  public boolean hasOther() {
    return this.other != null;
  }

  public KEKIdentifier removeOther() {
    this.other = null;
    return this;
  }

  /**
   * Passes this object to the visitor overload chosen for KEKIdentifier.
   */
  public void accept(
      final CryptographicMessageSyntax2004Visitor _visitor)
  throws VisitorException {
    _visitor.visit( this );
  }
}
