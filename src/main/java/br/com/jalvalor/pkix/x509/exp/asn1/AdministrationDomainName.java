/*
 * Models an ASN.1 CHOICE between a numeric string and a printable string, wrapped in an extra
 * explicit tag. A static tag map is built once and maps each decodable tag to alternative index 0
 * or 1. The setters store a new string object under that index, and the getters cast whatever
 * alternative is current. Callers should test isNumeric or isPrintable before calling a getter,
 * because neither getter checks which alternative is held.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class AdministrationDomainName extends ASN1Choice {

  private static TagMap ADMINISTRATION_DOMAIN_NAME_TAG;
  public static final int NUMERIC_INDEX = 0;
  public static final int PRINTABLE_INDEX = 1;

  public static final ASN1ChoiceElementInfo[] _info = {
    new ASN1ChoiceElementInfo(),
    new ASN1ChoiceElementInfo()};

  static {
    // Filled once, before any instance exists. Each string type registers its own tags against an
    // index, so decoding picks the alternative by the tag it meets.
    ADMINISTRATION_DOMAIN_NAME_TAG = new TagMap();
    new ASN1NumericString()._fillTagMap(ADMINISTRATION_DOMAIN_NAME_TAG, NUMERIC_INDEX);
    new ASN1PrintableString()._fillTagMap(ADMINISTRATION_DOMAIN_NAME_TAG, PRINTABLE_INDEX);
  }

  public AdministrationDomainName() {
    super(ADMINISTRATION_DOMAIN_NAME_TAG, _info);
    // The explicit tag goes outside the choice's own tag, so encoded output carries both.
    insertExplicitTag(PKIX1Explicit88Constants.ADMINISTRATION_DOMAIN_NAME_TAG);
  }

  public AdministrationDomainName setNumeric(BigInteger value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(6895));
    } else {
      set_Object(NUMERIC_INDEX, new ASN1NumericString(value));
      return this;
    }
  }

  /**
   * A primitive long cannot be null, so this overload needs no argument check.
   */
  public AdministrationDomainName setNumeric(long value) {
    set_Object(NUMERIC_INDEX, new ASN1NumericString(value));
    return this;
  }

  public ASN1NumericString getNumeric() {
    // Returns the current alternative, whichever it is, cast to the numeric type.
    return (ASN1NumericString)get_Object();
  }

  public boolean isNumeric() {
    return (which() == NUMERIC_INDEX);
  }

  public AdministrationDomainName setPrintable(String value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(6860));
    } else {
      set_Object(PRINTABLE_INDEX, value != null ? new ASN1PrintableString(value) : null);
      return this;
    }
  }

  public ASN1PrintableString getPrintable() {
    return (ASN1PrintableString)get_Object();
  }

  public boolean isPrintable() {
    return (which() == PRINTABLE_INDEX);
  }

  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
