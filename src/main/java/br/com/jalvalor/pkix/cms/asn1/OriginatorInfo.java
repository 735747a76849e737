/*
 * Holds two optional parts, a certificate set and a set of revocation lists, each written under
 * its own tag. Sizing, encoding and decoding all visit the parts in the same order, certs then
 * crls, and skip any part that is null. Decoding treats a part as present only when the next tag
 * equals that part's tag and content remains. Otherwise it sets the part to null.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class OriginatorInfo extends ASN1Sequence{
  public OriginatorInfo(){
  }

  protected void recalculateContentSize(Encoder _enc){
    int _len;
    _len = 0;
    if(certs != null) {
      // get_Size after recalculateSize gives the whole encoded size of the part. The content size
      // is the sum of the present parts, and zero when both are absent.
      certs.recalculateSize(_enc,false,CERTS_TAG);
      _len += certs.get_Size();
    }
    if(crls != null) {
      crls.recalculateSize(_enc,false,CRLS_TAG);
      _len += crls.get_Size();
    }
    set_ContentSize(_len);
  }

  protected void encodeContent(Encoder _enc) throws EncodingException{
    if(certs != null) {
      certs.encode(_enc,false,CERTS_TAG);
    }

    if(crls != null) {
      crls.encode(_enc,false,CRLS_TAG);
    }

  }

  protected void decodeContent(Decoder _dec,int _len) throws DecodingException{
    // A negative _len is treated as content with no known length. The checks below then stop only
    // at an end-of-content tag, not at _endPosition.
    int _endPosition = _dec.getPosition() + _len;
    if((_len < 0 || _dec.getPosition() < _endPosition) && !_dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // Only a tag equal to CERTS_TAG is read as certs. Any other tag is left unread for the crls
      // check below.
      if(_dec.peekTag().equals(CERTS_TAG)) {
        if(certs == null) {
          certs = new CertificateSet();
        }
        certs.decode(_dec,false,CERTS_TAG);
      }
      else {
        // Clearing the field here drops certs left from earlier use of this object, so a reused
        // instance reflects only the decoded input.
        certs = null;
      }
    }
    else {
      certs = null;
    }

    if((_len < 0 || _dec.getPosition() < _endPosition) && !_dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // This is the same test for crls. A tag that matches neither part is not consumed by this
      // method.
      if(_dec.peekTag().equals(CRLS_TAG)) {
        if(crls == null) {
          crls = new CertificateRevocationLists();
        }
        crls.decode(_dec,false,CRLS_TAG);
      }
      else {
        crls = null;
      }
    }
    else {
      crls = null;
    }

  }

  public void toString(String _prefix,StringBuffer _sb){
    _sb.append(_prefix + StringDecoder.decode(89507));
    if(certs != null) {
      _sb.append(_prefix + StringDecoder.decode(-18815));
      certs.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(-18805));
    }

    if(crls != null) {
      _sb.append(_prefix + StringDecoder.decode(77119));
      crls.toString(_prefix + StringDecoder.decode(16049),_sb);
      _sb.append('\n');
    }
    else {
      _sb.append(_prefix + StringDecoder.decode(77128));
    }

  }

  /**
   * Passing null has the same effect as removeCerts: the part is then left out of sizing and
   * encoding.
   */
  public OriginatorInfo setCerts(CertificateSet _t) {
    certs = _t;
    return this;
  }

  public CertificateSet getCerts(){
    return certs;
  }

  public boolean hasCerts(){
    if(certs != null) {
      return true;
    }

    return false;
  }

  public OriginatorInfo removeCerts(){
    this.certs = null;
    return this;
  }

  public OriginatorInfo setCrls(CertificateRevocationLists _t) {
    crls = _t;
    return this;
  }

  public CertificateRevocationLists getCrls(){
    return crls;
  }

  public boolean hasCrls(){
    if(crls != null) {
      return true;
    }

    return false;
  }

  public OriginatorInfo removeCrls(){
    this.crls = null;
    return this;
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

  private CertificateSet certs;

  public static final Tag CERTS_TAG = new Tag(2,(0));
  private CertificateRevocationLists crls;

  public static final Tag CRLS_TAG = new Tag(2,(1));
}
