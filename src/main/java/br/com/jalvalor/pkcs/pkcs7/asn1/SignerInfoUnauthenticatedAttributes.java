package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Unauthenticated attributes.
 */
public class SignerInfoUnauthenticatedAttributes extends ASN1Choice {

  /** UaSet tag. */
  public static final Tag UA_SET_TAG = new Tag(2, 1);
  /** UaSequence tag. */
  public static final Tag UA_SEQUENCE_TAG = new Tag(2, 3);

  /** Index of UaSet. */
  public static final int UA_SET_INDEX = 0;
  /** Index of UaSequence. */
  public static final int UA_SEQUENCE_INDEX = 1;

  /**
   * The array positions must equal UA_SET_INDEX and UA_SEQUENCE_INDEX, because which() reports
   * those indexes.
   */
  public static final ASN1ChoiceElementInfo _info[];
  private static TagMap tagMap6;

  static {
    // The context-specific tags 1 and 3 are different from the authenticated-attribute tags 0 and
    // 2. This is what lets SignerInfo tell the two optional elements apart by tag alone.
    _info = new ASN1ChoiceElementInfo[2];
    tagMap6 = new TagMap();
    UaSet val1Sub0 = new UaSet();
    val1Sub0.fillTagMap(tagMap6, false, UA_SET_TAG, UA_SET_INDEX);
    _info[0] = new ASN1ChoiceElementInfo(false, UA_SET_TAG);
    UaSequence val1Sub1 = new UaSequence();
    // Both alternatives are registered with the flag false, unlike the authenticated sequence
    // alternative, which uses true.
    val1Sub1.fillTagMap(tagMap6, false, UA_SEQUENCE_TAG,
        UA_SEQUENCE_INDEX);
    _info[1] = new ASN1ChoiceElementInfo(false, UA_SEQUENCE_TAG);
  }

  /**
   * Constructs an <code>SignerInfoUnauthenticatedAttributes</code> element.
   */
  public SignerInfoUnauthenticatedAttributes() {
    super(tagMap6, _info);
  }

  /**
   * Sets the unauthenticated attributes.
   * @param unauthenticatedAttributes the unauthenticated attributes
   * @return this <code>SignerInfoUnauthenticatedAttributes</code>
   * @see #getUaSet()
   */
  public SignerInfoUnauthenticatedAttributes setUaSet(UaSet unauthenticatedAttributes) {
    if (unauthenticatedAttributes == null) {
      throw new IllegalArgumentException(StringTable.getString(-28025));
    }
    set_Object(UA_SET_INDEX, unauthenticatedAttributes);
    return this;
  }

  /**
   * Returns the unauthenticated attributes.
   * @return the unauthenticated attributes
   * @see #setUaSet(UaSet)
   */
  public UaSet getUaSet() {
    // The cast fails with ClassCastException when the sequence alternative is selected, so check
    // isUaSet first.
    return (UaSet) get_Object();
  }

  /**
   * Tests whether the unauthenticated attribute set is selected.
   * @return <code>true</code> if the unauthenticated attribute set is selected
   */
  public boolean isUaSet() {
    return which() == UA_SET_INDEX;
  }

  /**
   * Sets the unauthenticated "attribute sequence".
   * @param attrsSequence the unauthenticated attribute sequence
   * @return this <code>SignerInfoUnauthenticatedAttributes</code>
   * @see #getUaSequence()
   */
  public SignerInfoUnauthenticatedAttributes setUaSequence(UaSequence attrsSequence) {
    if (attrsSequence == null) {
      throw new IllegalArgumentException(StringTable.getString(-28061));
    }
    set_Object(UA_SEQUENCE_INDEX, attrsSequence);
    return this;
  }

  /**
   * Returns the unauthenticated attributes.
   * @return the unauthenticated attributes
   * @see #setUaSequence(UaSequence)
   */
  public UaSequence getUaSequence() {
    // The cast fails with ClassCastException when the set alternative is selected, so check
    // isUaSequence first.
    return (UaSequence) get_Object();
  }

  /**
   * Tests whether the unauthenticated "attribute sequence" is selected.
   * @return <code>true</code> if the unauthenticated "attribute sequence" is selected
   */
  public boolean isUaSequence() {
    return which() == UA_SEQUENCE_INDEX;
  }

  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }

}
