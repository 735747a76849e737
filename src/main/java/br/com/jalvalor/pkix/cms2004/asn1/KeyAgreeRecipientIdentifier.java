/*
 * Models a two-way ASN.1 CHOICE between an IssuerAndSerialNumber and a RecipientKeyIdentifier
 * carried under RKEY_ID_TAG. A static block registers both alternatives' tags in one shared TagMap
 * and builds matching element info, and every instance hands both to the ASN1Choice superclass.
 * Setters store the chosen object under its index, and the is-methods compare which() with that
 * index.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;

public class KeyAgreeRecipientIdentifier extends ASN1Choice {

  /**
   * The index constants serve both as positions in _info and as the values recorded in the tag
   * map, so the two must stay in step.
   */
  public static final Tag RKEY_ID_TAG = new Tag(2, 0);
  public static final int ISSUER_AND_SERIAL_NUMBER_INDEX  = 0;
  public static final int RKEY_ID_INDEX  = 1;

  public static final ASN1ChoiceElementInfo[] _info =
    new  ASN1ChoiceElementInfo[2];
  private static TagMap tagMap26 = new TagMap();

  static {
    new IssuerAndSerialNumber()._fillTagMap(tagMap26,
        ISSUER_AND_SERIAL_NUMBER_INDEX);
    _info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();
    // Registered under RKEY_ID_TAG with the same false flag that _info records, so tag lookup and
    // element info describe this alternative alike.
    new RecipientKeyIdentifier().fillTagMap(tagMap26, false, RKEY_ID_TAG,
        RKEY_ID_INDEX);
    _info[RKEY_ID_INDEX] = new ASN1ChoiceElementInfo(false, RKEY_ID_TAG);
  }

  public KeyAgreeRecipientIdentifier() {
    super(tagMap26, _info);
  }

  /**
   * choice element selector
   */
  public KeyAgreeRecipientIdentifier setIssuerAndSerialNumber(
      final IssuerAndSerialNumber _issuerAndSerialNumber) {
    if (_issuerAndSerialNumber == null) {
      throw new IllegalArgumentException(StringTable.get( -27829) );
    }

    set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, _issuerAndSerialNumber);
    return this;
  }

  /**
   * choice element selector
   */
  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    // The cast assumes the issuer alternative is selected, so check isIssuerAndSerialNumber first.
    return (IssuerAndSerialNumber)get_Object();
  }

  public boolean isIssuerAndSerialNumber() {
    return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
  }

  /**
   * choice element selector
   */
  public KeyAgreeRecipientIdentifier setRKeyId(
      final RecipientKeyIdentifier _rKeyId) {
    if (_rKeyId == null) {
      throw new IllegalArgumentException(StringTable.get( 87317 ) );
    }

    set_Object(RKEY_ID_INDEX, _rKeyId);
    return this;
  }

  /**
   * choice element selector
   */
  public RecipientKeyIdentifier getRKeyId() {
    // The cast assumes the RecipientKeyIdentifier alternative is selected, so check isRKeyId
    // first.
    return (RecipientKeyIdentifier)get_Object();
  }

  public boolean isRKeyId() {
    return which() == RKEY_ID_INDEX;
  }

  public void accept(
      final CryptographicMessageSyntax2004Visitor _visitor)
  throws VisitorException {
    _visitor.visit( this );
  }
}
