/*
 * Pairs an algorithm identifier with a bit-string public key, and both are required. Sizing throws
 * a RuntimeException and encoding throws an EncodingException when either field is null. The
 * setters reject null, so only an object never set or decoded can reach those checks. Decoding
 * reads the algorithm and then the key, in that order, with no tag test before either.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class OriginatorPublicKey extends ASN1Sequence{
  public OriginatorPublicKey(){
  }

  protected void recalculateContentSize(Encoder _enc){
    int _len;
    _len = 0;
    if(algorithm == null) {
      throw new RuntimeException(StringDecoder.decode(29713));
    }

    // The content size is the algorithm's full encoded size plus the key's, each including its own
    // header.
    algorithm._recalculateSize(_enc);
    _len += algorithm.get_Size();
    if(publicKey == null) {
      throw new RuntimeException(StringDecoder.decode(76593));
    }

    publicKey._recalculateSize(_enc);
    _len += publicKey.get_Size();
    set_ContentSize(_len);
  }

  protected void encodeContent(Encoder _enc) throws EncodingException{
    if(algorithm == null) {
      throw new EncodingException(StringDecoder.decode(29713));
    }

    algorithm._encode(_enc);
    if(publicKey == null) {
      throw new EncodingException(StringDecoder.decode(76593));
    }

    publicKey._encode(_enc);
  }

  protected void decodeContent(Decoder _dec,int _len) throws DecodingException{
    // An algorithm object already held is reused and decoded into, not replaced.
    if(algorithm == null) {
      algorithm = new AlgorithmIdentifier();
    }

    algorithm._decode(_dec);
    if(publicKey == null) {
      publicKey = new CommomBitString();
    }

    publicKey._decode(_dec);
  }

  public void toString(String _prefix,StringBuffer _sb){
    _sb.append(_prefix + StringDecoder.decode(89251));
    if(algorithm != null) {
      _sb.append(_prefix + StringDecoder.decode(29563));
      algorithm.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(29577));
    }

    if(publicKey != null) {
      _sb.append(_prefix + StringDecoder.decode(76347));
      publicKey.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(76361));
    }

  }

  public OriginatorPublicKey setAlgorithm(AlgorithmIdentifier _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(29498));
    }

    algorithm = _t;
    return this;
  }

  public AlgorithmIdentifier getAlgorithm(){
    return algorithm;
  }

  /**
   * The caller's object is stored as it is, not wrapped, so later changes to it appear in this
   * key's encoding.
   */
  public OriginatorPublicKey setPublicKey(CommomBitString _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(76216));
    }

    publicKey = _t;
    return this;
  }

  public CommomBitString getPublicKey(){
    return publicKey;
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

  private AlgorithmIdentifier algorithm;

  private CommomBitString publicKey;
}
