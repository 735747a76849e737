/*
 * Models a three-way ASN.1 choice that names a message originator by issuer and serial number, by
 * subject key identifier, or by the originator's public key. Each setter stores its value in the
 * one slot held by the ASN1Choice base through set_Object, tagged with a fixed index. The last
 * setter called therefore decides which alternative is held, and each is* method compares which()
 * with that index. The static block fills a shared tag map and element-info array, which the base
 * uses to pick an alternative from the tag it meets.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

public class OriginatorIdentifierOrKey extends ASN1Choice{
  public OriginatorIdentifierOrKey(){
    // Every instance gets the same static tagMap and _info, so the decoding tables are built once,
    // in the static block, and shared.
    super(tagMap,_info);
  }

  public OriginatorIdentifierOrKey setIssuerAndSerialNumber(IssuerAndSerialNumber _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-19787));
    }

    set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX,_t);
    return this;
  }

  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    // The getter casts whatever alternative is stored, so check isIssuerAndSerialNumber first. An
    // object of another alternative would not be of this type.
    return (IssuerAndSerialNumber)get_Object();
  }

  public boolean isIssuerAndSerialNumber(){
    if(which() == ISSUER_AND_SERIAL_NUMBER_INDEX) {
      return true;
    }

    return false;
  }

  public OriginatorIdentifierOrKey setSubjectKeyIdentifier(SubjectKeyIdentifier _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(89011));
    }

    set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,_t);
    return this;
  }

  public OriginatorIdentifierOrKey setSubjectKeyIdentifier(byte[] _b) {
    if(_b == null) {
      throw new IllegalArgumentException(StringDecoder.decode(89011));
    }

    // The byte, ASN1Object and ByteSource overloads wrap their input in a new SubjectKeyIdentifier
    // before storing it, so all four select index 1.
    set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,new SubjectKeyIdentifier(_b));
    return this;
  }

  public OriginatorIdentifierOrKey setSubjectKeyIdentifier(ASN1Object _o) throws EncodingException{
    if(_o == null) {
      throw new IllegalArgumentException(StringDecoder.decode(89011));
    }

    set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,new SubjectKeyIdentifier(_o));
    return this;
  }

  public OriginatorIdentifierOrKey setSubjectKeyIdentifier(ByteSource _b) {
    if(_b == null) {
      throw new IllegalArgumentException(StringDecoder.decode(89011));
    }

    set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,new SubjectKeyIdentifier(_b));
    return this;
  }

  public SubjectKeyIdentifier getSubjectKeyIdentifier() {
    return (SubjectKeyIdentifier)get_Object();
  }

  public boolean isSubjectKeyIdentifier(){
    if(which() == SUBJECT_KEY_IDENTIFIER_INDEX) {
      return true;
    }

    return false;
  }

  public OriginatorIdentifierOrKey setOriginatorKey(OriginatorPublicKey _t) {
    if(_t == null) {
      throw new IllegalArgumentException(StringDecoder.decode(89280));
    }

    set_Object(ORIGINATOR_KEY_INDEX,_t);
    return this;
  }

  public OriginatorPublicKey getOriginatorKey() {
    return (OriginatorPublicKey)get_Object();
  }

  public boolean isOriginatorKey(){
    if(which() == ORIGINATOR_KEY_INDEX) {
      return true;
    }

    return false;
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

  /** 
  * Choice index for issuerAndSerialNumber
  */
  public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;

  /** 
  * Choice index for subjectKeyIdentifier
  */
  public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;

  /** 
  * Choice index for originatorKey
  */
  public static final int ORIGINATOR_KEY_INDEX = 2;

  private static TagMap tagMap = new TagMap();
  public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2,(0));
  public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];
  public static final Tag ORIGINATOR_KEY_TAG = new Tag(2,(1));
  static{
    // Java runs static initializers in textual order, so all four static fields above are set
    // before this block uses them. This alternative gets no tag of its own here: it registers its
    // own tags under index 0, and its element info is built without a tag.
    new IssuerAndSerialNumber()._fillTagMap(tagMap,ISSUER_AND_SERIAL_NUMBER_INDEX);

    _info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();

    new SubjectKeyIdentifier().fillTagMap(tagMap,false,SUBJECT_KEY_IDENTIFIER_TAG,SUBJECT_KEY_IDENTIFIER_INDEX);

    _info[SUBJECT_KEY_IDENTIFIER_INDEX] = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);

    // A decoded element carrying ORIGINATOR_KEY_TAG is mapped to index 2, so it is read as an
    // OriginatorPublicKey.
    new OriginatorPublicKey().fillTagMap(tagMap,false,ORIGINATOR_KEY_TAG,ORIGINATOR_KEY_INDEX);

    _info[ORIGINATOR_KEY_INDEX] = new ASN1ChoiceElementInfo(false, ORIGINATOR_KEY_TAG);

  }

}
