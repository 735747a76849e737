package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * &lt;strong&gt;Salt&lt;/strong&gt;
 *<br>Salt ::= CHOICE {
 *		specified                 OCTET STRING,
 *		otherSource               AlgorithmIdentifier
 *	}
 */

public class Salt extends ASN1Choice {

  // Constants for the elements of the choice.
  public static final int SPECIFIED_INDEX = 0;
  /**
   * These indexes are the values which() returns. They also index _info and label the entries of
   * the tag map.
   */
  public static final int OTHER_SOURCE_INDEX = 1;

  // Tag map for unambigous decoding of this choice.
  private static TagMap tagMap2;

  // Field info static array.
  public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

  // Static initializations of the field info array and of the tag map.
  static {
    // The tag map lets decoding pick the alternative from the next tag: the octet string tag maps
    // to specified, the SEQUENCE tag to otherSource. The two tags must stay distinct.
    tagMap2 = new TagMap();
    new ASN1OctetString()._fillTagMap(tagMap2, SPECIFIED_INDEX);
    _info[SPECIFIED_INDEX] = new ASN1ChoiceElementInfo();
    new AlgorithmIdentifier()._fillTagMap(tagMap2, OTHER_SOURCE_INDEX);
    _info[OTHER_SOURCE_INDEX] = new ASN1ChoiceElementInfo();
  }

  /**
   * Creates new <tt>Salt</tt>.
   */

  public Salt() {
    // Every instance shares the same static tag map and info array.
    super(tagMap2, _info);
  }

  /**
   * Set the <code>specified</code> field in this choice and select corresponding choice element.
   * @param specified New value of this <code>Salt</code> choice.
   * @return This choice.
   */
  public Salt setSpecified(ASN1OctetString specified) {

    if (specified == null)
      throw new IllegalArgumentException(StringTable.get(243023));

    // Setting one alternative replaces whatever was selected before, because a choice holds one
    // element at a time.
    set_Object(SPECIFIED_INDEX, specified);
    return this;
  }

  /**
   * Set the <code>specified</code> field in this choice and select corresponding choice element.
   * @param specified New value of this <code>Salt</code> choice.
   * @return This choice.
   */
  public Salt setSpecified(byte[] specified) {

    if (specified == null)
      throw new IllegalArgumentException(StringTable.get(243023));

    // The bytes are wrapped in a new octet string before being selected.
    set_Object(SPECIFIED_INDEX, new ASN1OctetString(specified));
    return this;
  }

  /**
   * Set the <code>specified</code> field in this choice and select corresponding choice element.
   * @param asn_specifiedValue Object whose encoding becomes the value of this <code>ASN1OctetString</code> field.
   * @return This choice.
   * @exception EncodingException On attempt to set non-valid object.
   */
  public Salt setSpecified(ASN1Object asn_specifiedValue) throws EncodingException {

    if (asn_specifiedValue == null)
      throw new IllegalArgumentException(StringTable.get(243023));

    // The octet string's content is the encoding of the given object.
    set_Object(SPECIFIED_INDEX, new ASN1OctetString(asn_specifiedValue));
    return this;
  }

  /**
   * Set the <code>specified</code> field in this choice and select corresponding choice element.
   * @param specified Field value.
   * @return This choice.
   */
  public Salt setSpecified(ByteSource specified) {

    if (specified == null)
      throw new IllegalArgumentException(StringTable.get(243023));

    set_Object(SPECIFIED_INDEX, new ASN1OctetString(specified));
    return this;
  }

  /**
   * Return the <code>specified</code> field value in this choice.
   * @return Value of <code>specified</code> field.
   */
  public ASN1OctetString getSpecified() {
    // This casts whatever element is selected. Call it only when isSpecified() is true, or a
    // ClassCastException follows.
    return (ASN1OctetString)get_Object();
  }

  /**
   * Test whether <code>specified</code> field has been selected in this choice.
   * @return True if <code>specified</code> field is selected, false otherwise.
   */
  public boolean isSpecified() {
    return (which() == SPECIFIED_INDEX);
  }

  /**
   * Set the <code>otherSource</code> field in this choice and select corresponding choice element.
   * @param otherSource New value of this <code>Salt</code> choice.
   * @return This choice.
   */
  public Salt setOtherSource(AlgorithmIdentifier otherSource) {

    if (otherSource == null)
      throw new IllegalArgumentException(StringTable.get(242986));

    // The caller's AlgorithmIdentifier is stored as given.
    set_Object(OTHER_SOURCE_INDEX, otherSource);
    return this;
  }

  /**
   * Return the <code>otherSource</code> field value in this choice.
   * @return Value of <code>otherSource</code> field.
   */
  public AlgorithmIdentifier getOtherSource() {
    // Call this only when isOtherSource() is true; otherwise the cast fails.
    return (AlgorithmIdentifier)get_Object();
  }

  /**
   * Test whether <code>otherSource</code> field has been selected in this choice.
   * @return True if <code>otherSource</code> field is selected, false otherwise.
   */
  public boolean isOtherSource() {
    return (which() == OTHER_SOURCE_INDEX);
  }


  /**
   * Double dispatch to the visitor's Salt overload.
   */
  public void accept(PKCS5v20Visitor v) throws VisitorException {
	  v.visit(this);
	
  }

}
