/*
 * Holds an RC2 CBC parameter made of a version integer and an initialization vector octet string,
 * and both are required. Sizing throws a RuntimeException and encoding throws an EncodingException
 * when either field is null. Decoding reads the version and then the vector, in that order, with
 * no tag checks. It reuses member objects it already holds. The setters accept several input forms
 * and convert each to an ASN1Integer or an ASN1OctetString.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class RC2CBCParameter extends ASN1Sequence{
  public RC2CBCParameter(){
  }

  protected void recalculateContentSize(Encoder _enc){
    int _len;
    _len = 0;
    if(rc2ParameterVersion == null) {
      throw new RuntimeException(StringDecoder.decode(163261));
    }

    // The content size is the version's full encoded size plus the vector's. For example, a 3-byte
    // version element and a 10-byte vector element give 13.
    rc2ParameterVersion._recalculateSize(_enc);
    _len += rc2ParameterVersion.get_Size();
    if(iv == null) {
      throw new RuntimeException(StringDecoder.decode(163305));
    }

    iv._recalculateSize(_enc);
    _len += iv.get_Size();
    set_ContentSize(_len);
  }

  protected void encodeContent(Encoder _enc) throws EncodingException{
    if(rc2ParameterVersion == null) {
      throw new EncodingException(StringDecoder.decode(163261));
    }

    rc2ParameterVersion._encode(_enc);
    if(iv == null) {
      throw new EncodingException(StringDecoder.decode(163305));
    }

    iv._encode(_enc);
  }

  protected void decodeContent(Decoder _dec,int _len) throws DecodingException{
    // A version object already held is decoded into rather than replaced. The same applies to the
    // vector below.
    if(rc2ParameterVersion == null) {
      rc2ParameterVersion = new ASN1Integer();
    }

    rc2ParameterVersion._decode(_dec);
    if(iv == null) {
      iv = new ASN1OctetString();
    }

    iv._decode(_dec);
  }

  public void toString(String _prefix,StringBuffer _sb){
    _sb.append(_prefix + StringDecoder.decode(163160));
    if(rc2ParameterVersion != null) {
      _sb.append(_prefix + StringDecoder.decode(163185));
      rc2ParameterVersion.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(163209));
    }

    if(iv != null) {
      _sb.append(_prefix + StringDecoder.decode(163240));
      iv.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(163247));
    }

  }

  public RC2CBCParameter setRc2ParameterVersion(ASN1Integer _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(163115));
    }

    // A new ASN1Integer is built from the argument's value, so the argument object itself is not
    // stored.
    rc2ParameterVersion = new ASN1Integer( _t.getValue() );

    return this;
  }

  public RC2CBCParameter setRc2ParameterVersion(BigInteger _val) {
    if(_val == null) {
      throw new IllegalArgumentException(StringDecoder.decode(163115));
    }

    rc2ParameterVersion = new ASN1Integer( _val );

    return this;
  }

  /**
   * A primitive long cannot be null, so this overload has no null check.
   */
  public RC2CBCParameter setRc2ParameterVersion(long _l) {
    rc2ParameterVersion = new ASN1Integer( _l );

    return this;
  }

  public ASN1Integer getRc2ParameterVersion(){
    return rc2ParameterVersion;
  }

  public RC2CBCParameter setIv(ASN1OctetString _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(163087));
    }

    // This overload stores the caller's octet string directly. The byte, ASN1Object and ByteSource
    // overloads instead build a new ASN1OctetString.
    this.iv = _t;

    return this;
  }

  public RC2CBCParameter setIv(byte[] _b) {
    if(_b == null) {
      throw new IllegalArgumentException(StringDecoder.decode(163087));
    }

    this.iv = new ASN1OctetString(_b);

    return this;
  }

  public RC2CBCParameter setIv(ASN1Object _o) throws EncodingException {
    if(_o == null) {
      throw new IllegalArgumentException(StringDecoder.decode(163087));
    }

    iv = new ASN1OctetString(_o);

    return this;
  }

  public RC2CBCParameter setIv(ByteSource _b) {
    if(_b == null) {
      throw new IllegalArgumentException(StringDecoder.decode(163087));
    }

    iv = new ASN1OctetString(_b);

    return this;
  }

  public ASN1OctetString getIv(){
    return iv;
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

  private ASN1Integer rc2ParameterVersion;

  private ASN1OctetString iv;
}
