/*
 * Holds one identifier of at most 12 characters as an X.509 otherName and converts between that
 * string and an encoded OCTET STRING value. Decoding tries three ASN.1 string types and records in
 * encodingType which one matched, while getValue always produces an OCTET STRING. setCEI removes
 * separators and decode strips leading zeros, so both store a normalised value. getValue pads it
 * back to 12 characters and caches the bytes in cachedValue until setCEI runs again. Equality
 * compares those padded encodings.
 */
package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

public class ICPBrasil_2_16_76_1_3_7_OtherName extends X509OtherName implements Cloneable {

  public static final String OID = "2.16.76.1.3.7";

  public static final int CEI_MAX_LENGTH = 12;

  public static final int OCTET_STRING_TYPE = 0;
  public static final int UTF8_STRING_TYPE = 1;
  public static final int PRINTABLE_STRING_TYPE = 2;


  /**
   * Set only by decode, so an instance filled through setCEI keeps the int default 0, the
   * OCTET_STRING_TYPE value.
   */
  private int encodingType;

  private String cei;

  /**
   * Encoded bytes from the last getValue call. Null means not built yet; setCEI sets it back to
   * null so the next getValue rebuilds it.
   */
  private byte[] cachedValue;

  public ICPBrasil_2_16_76_1_3_7_OtherName() {
    super(StringTable.get(-10533));
  }

  /**
   * Parses at once, so a malformed value fails construction with X509Exception.
   */
  public ICPBrasil_2_16_76_1_3_7_OtherName(byte[] value) throws X509Exception {
    super(StringTable.get(-10533));
    decode(value);
  }

  /**
   * A null argument skips every check and clears the identifier. The 12-character limit is checked
   * after removeSeparators, so longer formatted input can still pass.
   */
  public void setCEI(String cei) {
    if (cei != null) {
      cei = Validadores.removeSeparators(cei);
      if (cei.length() > CEI_MAX_LENGTH) {
        throw new IllegalArgumentException(StringTable.get(-10546));
      }
    }
    this.cei = cei;
    cachedValue = null;
  }

  public String getCEI() {
    return this.cei;
  }

  /**
   * Pads the identifier to CEI_MAX_LENGTH with completeWithZeros and wraps it in an OCTET STRING.
   * Later callers get the same cached array, not a copy.
   */
  public byte[] getValue() {
    if (this.cachedValue != null) {
      return this.cachedValue;
    }

    String tmpCei = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(cei, CEI_MAX_LENGTH, true);
    ASN1OctetString codado = new ASN1OctetString(tmpCei.getBytes());

    try {
      cachedValue = codado.getBytes();
    } catch (Exception erro) {
    }
    return cachedValue;
  }

  protected boolean equalsOtherName(X509OtherName other) {
    // Compares the padded encodings, so "123" and "000000000123" count as equal; the hash uses
    // the same encoding.
    return (other instanceof ICPBrasil_2_16_76_1_3_7_OtherName) &&
           (Arrays.equals(getValue(), other.getValue()));
  }

  /**
   * An unset identifier hashes to 0 without building an encoding.
   */
  protected int otherNameValueHashCode() {
    if (cei == null) {
      return 0;
    } else {
      return Arrays.hashCode(getValue());
    }
  }

  /**
   * A null or empty identifier prints a fixed StringTable placeholder instead of the value.
   */
  protected void otherNameValueToString(StringBuffer buffer, String indent) {
    String dado = null;
    if (cei != null && cei.length() > 0) {
      dado = cei;
    } else {
      dado = StringTable.get(-10567);
    }
    buffer
      .append(StringTable.get(2032) + indent + StringTable.get(-10553))
      .append(dado)
      .append(StringTable.get(2078));
  }

  /**
   * The OCTET STRING attempt catches every Exception, but the UTF8String and PrintableString
   * attempts catch only DecodingException. The first parser that succeeds sets encodingType.
   */
  protected void decode(byte[] value) throws X509Exception {
    byte[] codificado = null;

    // Accepts OCTET STRING, UTF8String or PrintableString encodings, in that order
    ASN1OctetString parser = new ASN1OctetString();
    try {
      parser.decode(value);
      codificado = parser.getByteArray();
      encodingType = OCTET_STRING_TYPE;
    } catch (Exception erro) {
      ASN1UTF8String utf8 = null;
      try {
        utf8 = new ASN1UTF8String();
        utf8.decode(value);
        codificado = utf8.getText().getBytes();
        encodingType = UTF8_STRING_TYPE;
      } catch (DecodingException errou) {
        ASN1PrintableString printableString = null;
        try {
          printableString = new ASN1PrintableString();
          printableString.decode(value);
          codificado = printableString.getText().getBytes();
          encodingType = PRINTABLE_STRING_TYPE;
        } catch (DecodingException errado) {
          throw new X509Exception(StringTable.get(21147));
        }
      }
    }

    if (codificado == null) {
      throw new X509Exception(StringTable.get(-10655));
    }

    // Converts with the platform default charset. The 12-character limit is checked before leading
    // zeros are removed.
    String tmpCei = new String(codificado);
    if (tmpCei.length() > CEI_MAX_LENGTH) {
      throw new X509Exception(StringTable.get(-10606));
    }

    cei = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmpCei);
  }

  /**
   * Copies cei and the cachedValue reference, so the copy and the original return the same array
   * from getValue.
   */
  public Object clone() {
    ICPBrasil_2_16_76_1_3_7_OtherName returnedValue = new ICPBrasil_2_16_76_1_3_7_OtherName();
    returnedValue.cei = this.cei;
    returnedValue.cachedValue = this.cachedValue;
    return returnedValue;
  }

  /**
   * Uses the same StringTable key as the constructors, linking that key to this class in
   * X509OtherName's registry.
   */
  public static void register() {
    X509OtherName.registerOtherName(StringTable.get(-10533), ICPBrasil_2_16_76_1_3_7_OtherName.class);
  }

  public int getEncodingType() {
    return this.encodingType;
  }
}
