package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.EnvelopedData;

/**
 * Implementation of EncryptedKey.
 * EncryptedKey is defined as follow:
 * <pre>
 * EncryptedKey ::= CHOICE {
 *         encryptedValue        EncryptedValue,
 *         envelopedData     [0] EnvelopedData }
 * </pre>
 */
public class EncryptedKey extends ASN1Choice {
  /**
   * Only envelopedData carries a tag of its own. encryptedValue is untagged, so its own tags are
   * what identify it when decoding.
   */
  public static final Tag ENVELOPED_DATA_TAG = new Tag(2, 0);

  /**
   * These indices are the slots in _info and the numbers passed when tagMap is filled. All three
   * must agree.
   */
  public static final int ENCRYPTED_VALUE_INDEX = 0;
  public static final int ENVELOPED_DATA_INDEX = 1;

  public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

  /**
   * Shared by every instance and filled once in the static block, before any constructor can run.
   */
  private static TagMap tagMap = new TagMap();

  static {
    new EncryptedValue()._fillTagMap(tagMap, 0);
    _info[ENCRYPTED_VALUE_INDEX] = new ASN1ChoiceElementInfo();
    new EnvelopedData().fillTagMap(tagMap, false, ENVELOPED_DATA_TAG, 1);
    _info[ENVELOPED_DATA_INDEX] = new ASN1ChoiceElementInfo(false, ENVELOPED_DATA_TAG);
  }

  /**
   * Creates an empty EncryptedKey object.
   */
  public EncryptedKey() {
    super(tagMap, _info);
  }
  
  /**
   * Activates the encryptedValue option setting the associated object. The data being set
   * in this method can not be null.
   * @param encValue - The EncryptedValue object being set to this option.
   * @throws IllegalArgumentException - If the objecte being set to EncryptedValue is null.
   */
  public EncryptedKey setEncryptedValue(EncryptedValue encValue) {
    if (encValue == null) {
      // Rejecting null keeps the choice from being set to an index with no object.
      throw new IllegalArgumentException(StringTable.get(182842));
    }
    set_Object(ENCRYPTED_VALUE_INDEX, encValue);
    return this;
  }

  /**
   * Gets the EncryptedValue object stored into them.
   * @return - The EncryptedValue object if it exists, otherwise returns null.
   */
  public EncryptedValue getEncryptedValue() {
    // The cast does not consult which(). Call isEncryptedValue first, since the held object may be
    // the other alternative.
    return (EncryptedValue)get_Object();
  }
  
  /**
   * Checks if the EncryptedValue optional field exists into them.
   * @return - Returns true if the object exists, otherwise returns false.
   */
  public boolean isEncryptedValue() {
    return which() == ENCRYPTED_VALUE_INDEX;
  }

  /**
   * Activates the envelopedData option setting the associated object. The data being set
   * in this method can not be null.
   * @param envData - The envelopedData object being set to this option.
   */
  public EncryptedKey setEnvelopedData(EnvelopedData envData) {
    if (envData == null) {
      throw new IllegalArgumentException(StringTable.get(182803));
    }
    set_Object(ENVELOPED_DATA_INDEX, envData);
    return this;
  }

  /**
   * Gets the EnvelopedData object stored into them.
   * @return - The EnvelopedData object if it exists, otherwise returns null.
   */
  public EnvelopedData getEnvelopedData() {
    // Same as getEncryptedValue: check isEnvelopedData before casting.
    return (EnvelopedData)get_Object();
  }
  
  /**
   * Checks if the EnvelopedData optional field exists into them.
   * @return - Returns true if the object exists, otherwise returns false.
   */
  public boolean isEnvelopedData() {
    return which() == ENVELOPED_DATA_INDEX;
  }

  /**
   * Visitor Interface for this class.
   * @param v - The visitor of PKIXCRMF being accepted.
   */
  public void accept(PKIXCRMFVisitor v) throws VisitorException {
    v.visit(this);
  }
}
