package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Authenticated attributes.
 */
public class SignerInfoAuthenticatedAttributes extends ASN1Choice {

  /** AaSet tag. */
  public static final Tag AA_SET_TAG = new Tag(2, 0);
  /** AaSequence tag. */
  public static final Tag AA_SEQUENCE_TAG = new Tag(2, 2);

  /** Index of AaSet. */
  public static final int AA_SET_INDEX = 0;
  /** Index of AaSequence. */
  public static final int AA_SEQUENCE_INDEX = 1;

  /**
   * Describes each alternative of the choice. The array position must equal AA_SET_INDEX or
   * AA_SEQUENCE_INDEX, because which() returns those indexes.
   */
  public static final ASN1ChoiceElementInfo _info[];
  private static TagMap tagMap5;

  static {
    // The tag map lets decoding pick an alternative from the tag it reads. Both alternatives use
    // context-specific tags, 0 for the set and 2 for the sequence, so they cannot clash.
    _info = new ASN1ChoiceElementInfo[2];
    tagMap5 = new TagMap();
    AaSet epSet = new AaSet();
    epSet.fillTagMap(tagMap5, false, AA_SET_TAG, AA_SET_INDEX);
    _info[0] = new ASN1ChoiceElementInfo(false, AA_SET_TAG);
    AaSequence epSequence = new AaSequence();
    // The sequence alternative is registered with the flag true, while the set alternative uses
    // false. The same flag is passed to its ASN1ChoiceElementInfo, and the two must stay in step.
    epSequence.fillTagMap(
        tagMap5, true, AA_SEQUENCE_TAG, AA_SEQUENCE_INDEX);
    _info[1] = new ASN1ChoiceElementInfo(true, AA_SEQUENCE_TAG);
  }

  /**
   * Constructs an <code>SignerInfoAuthenticatedAttributes</code> element.
   */
  public SignerInfoAuthenticatedAttributes() {
    super(tagMap5, _info);
  }

  /**
   * Sets the authenticated attributes.
   * @param authenticatedAttributes the authenticated attributes
   * @return this <code>SignerInfoAuthenticatedAttributes</code>
   * @see #getAaSet()
   */
  public SignerInfoAuthenticatedAttributes setAaSet(AaSet authenticatedAttributes) {
    if (authenticatedAttributes == null) {
      throw new IllegalArgumentException(StringTable.getString(-27952));
    }
    set_Object(AA_SET_INDEX, authenticatedAttributes);
    return this;
  }

  /**
   * Returns the authenticated attributes.
   * @return the authenticated attributes
   * @see #setAaSet(AaSet)
   */
  public AaSet getAaSet() {
    // The cast fails with ClassCastException when the sequence alternative is the one selected, so
    // check isAaSet first.
    return (AaSet) get_Object();
  }

  /**
   * Tests whether the authenticated attribute set is selected.
   * @return <code>true</code> if the authenticated attribute set is selected
   */
  public boolean isAaSet() {
    return which() == AA_SET_INDEX;
  }

  /**
   * Sets the authenticated "attribute sequence".
   * @param authenticatedAttributes the authenticated attribute sequence
   * @return this <code>SignerInfoAuthenticatedAttributes</code>
   * @see #getAaSequence()
   */
  public SignerInfoAuthenticatedAttributes setAaSequence(AaSequence authenticatedAttributes) {
    if (authenticatedAttributes == null) {
      throw new IllegalArgumentException(StringTable.getString(-27988));
    }
    set_Object(AA_SEQUENCE_INDEX, authenticatedAttributes);
    return this;
  }

  /**
   * Returns the authenticated attributes.
   * @return the authenticated attributes
   * @see #setAaSequence(AaSequence)
   */
  public AaSequence getAaSequence() {
    // The cast fails with ClassCastException when the set alternative is selected, so check
    // isAaSequence first.
    return (AaSequence) get_Object();
  }

  /**
   * Tests whether the authenticated "attribute sequence" is selected.
   * @return <code>true</code> if the authenticated "attribute sequence" is selected
   */
  public boolean isAaSequence() {
    return which() == AA_SEQUENCE_INDEX;
  }

  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }

}
