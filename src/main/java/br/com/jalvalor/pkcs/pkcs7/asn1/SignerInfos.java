package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Signers information, either as a set or as a sequence of signer information.
 */
public class SignerInfos extends ASN1Choice {

  /** Index of SiSet. */
  public static final int SI_SET_INDEX = 0;
  /** Index of SiSequence. */
  public static final int SI_SEQUENCE_INDEX = 1;

  public static final ASN1ChoiceElementInfo _info[];
  private static TagMap tagMap7;

  static {
    // No explicit tags are given here. Each alternative adds its own tags to the map through
    // _fillTagMap, so SiSet and SiSequence must have tags that differ for decoding to choose
    // between them.
    _info = new ASN1ChoiceElementInfo[2];
    tagMap7 = new TagMap();
    SiSet val1Sub0 = new SiSet();
    val1Sub0._fillTagMap(tagMap7, SI_SET_INDEX);
    _info[0] = new ASN1ChoiceElementInfo();
    SiSequence val1Sub1 = new SiSequence();
    val1Sub1._fillTagMap(tagMap7, SI_SEQUENCE_INDEX);
    _info[1] = new ASN1ChoiceElementInfo();
  }

  /**
   * Constructs an <code>SignerInfos</code> element.
   */
  public SignerInfos() {
    super(tagMap7, _info);
  }

  /**
   * Set signers information.
   * @param attrsSet the signers information
   * @return this <code>SignerInfos</code>
   * @see #getSiSet()
   */
  public SignerInfos setSiSet(SiSet attrsSet) {
    // A choice must always hold a selected alternative, so null is refused.
    if (attrsSet == null) {
      throw new IllegalArgumentException(StringTable.getString(242674));
    }
    set_Object(SI_SET_INDEX, attrsSet);
    return this;
  }

  /**
   * Returns the signers information.
   * @return the signers information
   * @see #setSiSet(SiSet)
   */
  public SiSet getSiSet() {
    // The cast fails with ClassCastException when the sequence alternative is selected, so check
    // isSiSet first.
    return (SiSet) get_Object();
  }

  /**
   * Tests whether the signer information set is selected.
   * @return <code>true</code> if the signer information set is selected
   */
  public boolean isSiSet() {
    return which() == SI_SET_INDEX;
  }

  /**
   * Sets the signers information.
   * @param attrsSequence signers information
   * @return this <code>SignerInfos</code>
   * @see #getSiSequence()
   */
  public SignerInfos setSiSequence(SiSequence attrsSequence) {
    if (attrsSequence == null) {
      throw new IllegalArgumentException(StringTable.getString(242638));
    }
    set_Object(SI_SEQUENCE_INDEX, attrsSequence);
    return this;
  }

  /**
   * Returns the signers information.
   * @return the signers information
   * @see #setSiSequence(SiSequence)
   */
  public SiSequence getSiSequence() {
    // The cast fails with ClassCastException when the set alternative is selected, so check
    // isSiSequence first.
    return (SiSequence) get_Object();
  }

  /**
   * Tests whether the "signer information sequence" is selected.
   * @return <code>true</code> if the "signer information sequence" is selected
   */
  public boolean isSiSequence() {
    return which() == SI_SEQUENCE_INDEX;
  }

  public void accept(PKCS7Visitor v) throws VisitorException {
    v.visit(this);
  }

}
