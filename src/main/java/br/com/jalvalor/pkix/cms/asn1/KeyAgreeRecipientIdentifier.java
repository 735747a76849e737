/*
 * Represents a choice between two ways of naming a key-agreement recipient: an issuer and serial
 * number, or a recipient key identifier. Each alternative is identified by an index constant. A
 * static block builds one tag map and one element-info table, and every instance shares them
 * through the constructor. Setters store a value under its index, and the is-methods compare
 * which() against that index so callers know which getter applies.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class KeyAgreeRecipientIdentifier extends ASN1Choice {

  /**
   * Tag that marks the recipient key identifier alternative, both in the tag map and in its
   * element info.
   */
  public static final Tag RKEY_ID_TAG = new Tag(2, 0);

  public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
  public static final int RKEY_ID_INDEX = 1;

  /**
   * Slots are addressed by the index constants above, so each slot's position must match the index
   * passed to set_Object for that alternative.
   */
  public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

  /**
   * Static and shared by every instance; it is filled once in the static block below.
   */
  private static TagMap tagMap = new TagMap();

  static {
    final IssuerAndSerialNumber pIssuerAndSerialNumber = new IssuerAndSerialNumber();
    // The issuer-and-serial-number alternative adds its own tags under its index, and its element
    // info is built with the no-argument constructor.
    pIssuerAndSerialNumber._fillTagMap(tagMap, ISSUER_AND_SERIAL_NUMBER_INDEX);
    _info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();

    final RecipientKeyIdentifier pRKeyId = new RecipientKeyIdentifier();
    // This alternative is registered under RKEY_ID_TAG, and its element info on the next line
    // carries the same tag so that both tables agree.
    pRKeyId.fillTagMap(tagMap, false, RKEY_ID_TAG, RKEY_ID_INDEX);
    _info[RKEY_ID_INDEX] = new ASN1ChoiceElementInfo(false, RKEY_ID_TAG);

  }

  public KeyAgreeRecipientIdentifier() {
    super(tagMap, _info);
  }

  public KeyAgreeRecipientIdentifier setIssuerAndSerialNumber(final IssuerAndSerialNumber pIssuerAndSerialNumber) {
    if (pIssuerAndSerialNumber == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-19787));
    }

    set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, pIssuerAndSerialNumber);
    return this;
  }

  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    // The cast assumes this alternative is the chosen one; check isIssuerAndSerialNumber first,
    // because a RecipientKeyIdentifier held here makes it throw ClassCastException.
    return (IssuerAndSerialNumber) get_Object();
  }

  public boolean isIssuerAndSerialNumber() {
    if (which() == ISSUER_AND_SERIAL_NUMBER_INDEX) {
      return true;
    }
    return false;
  }

  public KeyAgreeRecipientIdentifier setRKeyId(final RecipientKeyIdentifier pRKeyId) {
    if (pRKeyId == null) {
      throw new IllegalArgumentException(StringDecoder.decode(89191));
    }

    set_Object(RKEY_ID_INDEX, pRKeyId);
    return this;
  }

  public RecipientKeyIdentifier getRKeyId() {
    // Check isRKeyId first, because an IssuerAndSerialNumber held here makes this cast throw
    // ClassCastException.
    return (RecipientKeyIdentifier) get_Object();
  }

  public boolean isRKeyId() {
    if (which() == RKEY_ID_INDEX) {
      return true;
    }
    return false;
  }

  public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
