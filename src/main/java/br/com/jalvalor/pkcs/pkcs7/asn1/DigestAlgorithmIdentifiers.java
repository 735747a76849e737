/*
 * Models a two-way ASN.1 CHOICE of digest algorithm identifiers, held either as a DaSet or as a
 * DaSequence. The static block registers each alternative's tags in one shared TagMap under its
 * index constant. The constructor passes that map and _info to ASN1Choice. Setters select an
 * alternative by storing the value under its index, and getters cast the current object.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class DigestAlgorithmIdentifiers extends ASN1Choice {

  public static final int DA_SET_INDEX = 0;

  public static final int DA_SEQUENCE_INDEX = 1;

  /**
   * Has one slot per alternative, addressed by DA_SET_INDEX and DA_SEQUENCE_INDEX, so the array
   * size must follow the number of alternatives.
   */
  public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

  /**
   * Filled once in the static block and shared by every instance.
   */
  private static TagMap tagMap = new TagMap();

  static {
    (new DaSet())._fillTagMap(tagMap, DA_SET_INDEX);
    _info[DA_SET_INDEX] = new ASN1ChoiceElementInfo();
    (new DaSequence())._fillTagMap(tagMap, DA_SEQUENCE_INDEX);
    _info[DA_SEQUENCE_INDEX] = new ASN1ChoiceElementInfo();
  }

  public DigestAlgorithmIdentifiers() {
    super(tagMap, _info);
  }

  public DigestAlgorithmIdentifiers setDaSet(DaSet value) {
    // Rejecting null means a selected alternative always holds an object.
    if (value == null) {
      throw new IllegalArgumentException(StringDecoder.decode(168469));
    }
    set_Object(DA_SET_INDEX, value);
    return this;
  }

  public DaSet getDaSet() {
    // Casts without checking which(), so call isDaSet first.
    return (DaSet) get_Object();
  }

  public boolean isDaSet() {
    if (which() == DA_SET_INDEX) {
      return true;
    }
    return false;
  }

  public DigestAlgorithmIdentifiers setDaSequence(DaSequence value) {
    if (value == null) {
      throw new IllegalArgumentException(StringDecoder.decode(168427));
    }
    set_Object(DA_SEQUENCE_INDEX, value);
    return this;
  }

  public DaSequence getDaSequence() {
    return (DaSequence) get_Object();
  }

  public boolean isDaSequence() {
    if (which() == DA_SEQUENCE_INDEX) {
      return true;
    }
    return false;
  }

  /**
   * Double dispatch picks the visitor overload for this type.
   */
  public void accept(PKCS7Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }
}
