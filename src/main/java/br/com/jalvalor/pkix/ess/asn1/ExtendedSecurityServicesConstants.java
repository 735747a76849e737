/*
 * Holds shared ASN.1 object identifiers and integer constants for the ESS types as static finals,
 * so each one is created once when the class is first initialized. Every object identifier takes
 * its text from a StringTable lookup, and every integer constant wraps a fixed long.
 */
package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class ExtendedSecurityServicesConstants {
  /**
   * The number passed to getString is a lookup key, not part of the identifier. The identifier's
   * text is whatever the table returns when the class is initialized.
   */
  public static final ASN1ObjectIdentifier ID_AA_CONTENTIDENTIFIER = new ASN1ObjectIdentifier(
      StringTable.getString(74999));

  /**
   * This is a separate instance from UB_SECURITY_CATEGORIES, although both wrap 64.
   */
  public static final ASN1Integer UB_ML_EXPANSION_HISTORY = new ASN1Integer(64L);

  public static final ASN1ObjectIdentifier ID_AA_MSGSIGDIGEST = new ASN1ObjectIdentifier(
      StringTable.getString(75025));

  public static final ASN1ObjectIdentifier ID_AA_CONTENTHINT = new ASN1ObjectIdentifier(
      StringTable.getString(75051));

  public static final ASN1ObjectIdentifier ID_CT_RECEIPT = new ASN1ObjectIdentifier(StringTable
      .getString(75077));

  /**
   * This wraps 16 as an ASN1Integer, like the other integer constants in this class.
   */
  public static final ASN1Integer UB_RECEIPTSTO = new ASN1Integer(16L);

  public static final ASN1Integer UB_INTEGER_OPTIONS = new ASN1Integer(256L);

  public static final ASN1ObjectIdentifier ID_AA_CONTENTREFERENCE = new ASN1ObjectIdentifier(
      StringTable.getString(75103));

  public static final ASN1Integer UB_PRIVACY_MARK_LENGTH = new ASN1Integer(128L);

  public static final ASN1ObjectIdentifier ID_AA_SIGNINGCERTIFICATE = new ASN1ObjectIdentifier(
      StringTable.getString(75130));

  public static final ASN1ObjectIdentifier ID_AA_SIGNINGCERTIFICATE_V2 = new ASN1ObjectIdentifier(
      StringTable.getString(75157));

  public static final ASN1ObjectIdentifier ID_AA_MLEXPANDHISTORY = new ASN1ObjectIdentifier(
      StringTable.getString(75184));

  public static final ASN1ObjectIdentifier ID_AA_SECURITYLABEL = new ASN1ObjectIdentifier(
      StringTable.getString(75210));

  public static final ASN1ObjectIdentifier ID_AA_EQUIVALENTLABELS = new ASN1ObjectIdentifier(
      StringTable.getString(75236));

  public static final ASN1ObjectIdentifier ID_AA_RECEIPTREQUEST = new ASN1ObjectIdentifier(
      StringTable.getString(75262));

  public static final ASN1Integer UB_SECURITY_CATEGORIES = new ASN1Integer(64L);

  /**
   * This is built the same way as the identifiers above, but its lookup key comes from a different
   * range of the table.
   */
  public static final ASN1ObjectIdentifier ID_SHA256 = new ASN1ObjectIdentifier(StringTable
      .getString(26857));
}
