/*
 * Defines PKCS #5 object identifiers as shared static constants. Most are built from a parent
 * constant plus one component string looked up in StringTable. Java initializes static fields in
 * declaration order, so each parent must stay declared above the constants built from it.
 */
package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class PKCS5v20Constants {
  /**
   * RSADSI is the root and is built from a single looked-up string; ENCRYPTIONALGORITHM, PKCS and
   * DIGESTALGORITHM derive from it directly.
   */
  public static final ASN1ObjectIdentifier RSADSI = new ASN1ObjectIdentifier(StringTable.get(243304));
  public static final ASN1ObjectIdentifier ENCRYPTIONALGORITHM = new ASN1ObjectIdentifier(
      RSADSI, StringTable.get(5525));
  public static final ASN1ObjectIdentifier RC2CBC = new ASN1ObjectIdentifier(
      ENCRYPTIONALGORITHM, StringTable.get(5512));
  public static final ASN1ObjectIdentifier DES_EDE3_CBC = new ASN1ObjectIdentifier(
      ENCRYPTIONALGORITHM, StringTable.get(5568));
  public static final ASN1ObjectIdentifier PKCS = new ASN1ObjectIdentifier(RSADSI, StringTable.get(5510));
  /**
   * The password-based scheme identifiers below all take PKCS_5 as their parent, so it must remain
   * above them.
   */
  public static final ASN1ObjectIdentifier PKCS_5 = new ASN1ObjectIdentifier(PKCS, StringTable.get(5489));
  public static final ASN1ObjectIdentifier PBEWITHSHA1ANDDES_CBC = new ASN1ObjectIdentifier(
      PKCS_5, StringTable.get(5536));
  public static final ASN1ObjectIdentifier PBEWITHMD2ANDDES_CBC = new ASN1ObjectIdentifier(PKCS_5, StringTable.get(5510));

  /**
   * Like RSADSI, DESCBC is built from one string rather than from a parent constant in this class.
   */
  public static final ASN1ObjectIdentifier DESCBC = new ASN1ObjectIdentifier(StringTable.get(25834));
  
  public static final ASN1ObjectIdentifier ID_PBMAC1 = new ASN1ObjectIdentifier(PKCS_5, StringTable.get(8480));
  
  public static final ASN1ObjectIdentifier PBEWITHMD2ANDRC2_CBC = new ASN1ObjectIdentifier(PKCS_5, StringTable.get(5566));
  
  public static final ASN1ObjectIdentifier ID_PBKDF2 = new ASN1ObjectIdentifier(PKCS_5,StringTable.get(5514));

  /**
   * A StringTable key can be reused under different parents (5512 here and in RC2CBC), giving
   * distinct identifiers that end in the same component.
   */
  public static final ASN1ObjectIdentifier DIGESTALGORITHM = new ASN1ObjectIdentifier(RSADSI, StringTable.get(5512));

  public static final ASN1ObjectIdentifier ID_PBES2 = new ASN1ObjectIdentifier(PKCS_5,StringTable.get(-29544));
  
  public static final ASN1ObjectIdentifier PBEWITHSHA1ANDRC2_CBC = new ASN1ObjectIdentifier(PKCS_5,StringTable.get(5520));
  
  public static final ASN1ObjectIdentifier PBEWITHMD5ANDDES_CBC = new ASN1ObjectIdentifier(PKCS_5,StringTable.get(5525));

  public static final ASN1ObjectIdentifier PBEWITHMD5ANDRC2_CBC = new ASN1ObjectIdentifier(PKCS_5,StringTable.get(5523));

  public static final ASN1ObjectIdentifier RC5_CBC_PAD = new ASN1ObjectIdentifier(ENCRYPTIONALGORITHM,StringTable.get(8428));
  
  /**
   * Depends on DIGESTALGORITHM, which is declared above it, so its parent is already set when this
   * line runs.
   */
  public static final ASN1ObjectIdentifier ID_HMACWITHSHA1 = new ASN1ObjectIdentifier(DIGESTALGORITHM,StringTable.get(5568));
}
