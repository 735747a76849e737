/*
 * Pairs a required object identifier with an optional attribute value of any ASN.1 type. The
 * identifier setters always build a new ASN1ObjectIdentifier from their input. The attribute
 * setters always wrap their argument in a new ASN1Any. Decoding reads the identifier without
 * checking its tag. It then reads an attribute only while content remains and KEY_ATTR_PROTO
 * accepts the next tag; otherwise it leaves the attribute null.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class OtherKeyAttribute extends ASN1Sequence{
  public OtherKeyAttribute(){
  }

  protected void recalculateContentSize(Encoder _enc){
    int _len;
    _len = 0;
    // The identifier is required, so sizing fails without it. The attribute adds to the size only
    // when it is set.
    if(keyAttrId == null) {
      throw new RuntimeException(StringDecoder.decode(88475));
    }

    keyAttrId._recalculateSize(_enc);
    _len += keyAttrId.get_Size();
    if(keyAttr != null) {
      keyAttr._recalculateSize(_enc);
      _len += keyAttr.get_Size();
    }
    set_ContentSize(_len);
  }

  protected void encodeContent(Encoder _enc) throws EncodingException{
    if(keyAttrId == null) {
      throw new EncodingException(StringDecoder.decode(88475));
    }

    keyAttrId._encode(_enc);
    if(keyAttr != null) {
      keyAttr._encode(_enc);
    }

  }

  protected void decodeContent(Decoder _dec,int _len) throws DecodingException{
    // As in the other sequences, a negative _len means no known end. Presence of the attribute
    // then depends only on the end-of-content tag.
    int _endPosition = _dec.getPosition() + _len;
    if(keyAttrId == null) {
      keyAttrId = new ASN1ObjectIdentifier();
    }

    keyAttrId._decode(_dec);
    if((_len < 0 || _dec.getPosition() < _endPosition) && !_dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // KEY_ATTR_PROTO is an empty ASN1Any used only to ask whether the next tag can start an
      // attribute value.
      if(KEY_ATTR_PROTO.hasTag(_dec.peekTag())) {
        if(keyAttr == null) {
          keyAttr = new ASN1Any();
        }
        keyAttr._decode(_dec);
      }
      else {
        // A tag it does not accept is left unread, and any attribute from earlier use is dropped.
        keyAttr = null;
      }
    }
    else {
      keyAttr = null;
    }

  }

  public void toString(String _prefix,StringBuffer _sb){
    _sb.append(_prefix + StringDecoder.decode(88382));
    if(keyAttrId != null) {
      _sb.append(_prefix + StringDecoder.decode(88409));
      keyAttrId.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(88423));
    }

    if(keyAttr != null) {
      _sb.append(_prefix + StringDecoder.decode(88444));
      keyAttr.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(88456));
    }

  }

  public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(88347));
    }

    // A new identifier is built from the argument's ID, not the argument object itself.
    keyAttrId = new ASN1ObjectIdentifier( _t.getID() );

    return this;
  }

  public OtherKeyAttribute setKeyAttrId(int[] _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(88347));
    }

    keyAttrId = new ASN1ObjectIdentifier( _t );

    return this;
  }

  /**
   * Both the base identifier and the partial ID go to the ASN1ObjectIdentifier constructor. If
   * either is null, the method throws IllegalArgumentException before anything is built.
   */
  public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier _t, int[] _partialID) {
    if(_t == null || _partialID == null){
      throw new IllegalArgumentException(StringDecoder.decode(88347));
    }

    keyAttrId = new ASN1ObjectIdentifier( _t, _partialID );

    return this;
  }

  /**
   * The declared NumberFormatException covers a string the ASN1ObjectIdentifier constructor cannot
   * parse.
   */
  public OtherKeyAttribute setKeyAttrId(String _id) 
      throws NumberFormatException {
    if(_id == null) {
      throw new IllegalArgumentException(StringDecoder.decode(88347));
    }

    keyAttrId = new ASN1ObjectIdentifier( _id );

    return this;
  }

  public OtherKeyAttribute setKeyAttrId(ASN1ObjectIdentifier _t, String _partialID) 
      throws NumberFormatException {
    if(_t == null || _partialID == null){
      throw new IllegalArgumentException(StringDecoder.decode(88347));
    }

    keyAttrId = new ASN1ObjectIdentifier( _t, _partialID );

    return this;
  }

  public ASN1ObjectIdentifier getKeyAttrId(){
    return keyAttrId;
  }

  public OtherKeyAttribute setKeyAttr(ASN1Any _t) {
    // The argument is wrapped in a new ASN1Any. To clear the attribute, call removeKeyAttr.
    this.keyAttr = new ASN1Any(_t);

    return this;
  }

  public OtherKeyAttribute setKeyAttr(ASN1Object _o) throws EncodingException {
    this.keyAttr = new ASN1Any(_o);

    return this;
  }

  public ASN1Any getKeyAttr(){
    return keyAttr;
  }

  public boolean hasKeyAttr(){
    if(keyAttr != null) {
      return true;
    }

    return false;
  }

  public OtherKeyAttribute removeKeyAttr(){
    this.keyAttr = null;
    return this;
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

  private ASN1ObjectIdentifier keyAttrId;

  private ASN1Any keyAttr;

  public static final ASN1Any KEY_ATTR_PROTO = new ASN1Any();
}
