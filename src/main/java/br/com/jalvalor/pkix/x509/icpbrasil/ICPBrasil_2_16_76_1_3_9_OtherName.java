/*
 * Holds a numeric identifier of at most 11 digits as an X.509 otherName. setRIC strips separators
 * and checks the length. It parses the value as a long to reject non-numeric or negative input,
 * then stores it without leading zeros. decode passes its decoded text through that same setter.
 * getValue pads back to 11 characters with completeWithZeros, wraps the result in an OCTET STRING
 * and caches it until setRIC runs again. Equality compares padded encodings; the hash uses the
 * stripped string.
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

public class ICPBrasil_2_16_76_1_3_9_OtherName extends X509OtherName implements Cloneable {

  public static final String OID = "2.16.76.1.3.9";

  public static final int RIC_MAX_LENGTH = 11;

  public static final int OCTET_STRING_TYPE = 0;
  public static final int UTF8_STRING_TYPE = 1;
  public static final int PRINTABLE_STRING_TYPE = 2;


  /**
   * Assigned only in decode; otherwise it stays at the int default 0, the OCTET_STRING_TYPE value.
   */
  private int encodingType;

  private String ric;

  /**
   * Null until getValue builds it; each setRIC call clears it.
   */
  private byte[] cachedValue;

  public ICPBrasil_2_16_76_1_3_9_OtherName() {
    super(StringTable.get(-8492));
  }

  public ICPBrasil_2_16_76_1_3_9_OtherName(byte[] value) throws X509Exception {
    super(StringTable.get(-8492));
    decode(value);
  }

  /**
   * The length limit applies after removeSeparators, so separators do not count toward the 11
   * characters.
   */
  public void setRIC(String ric) {
    if (ric != null) {
      ric = Validadores.removeSeparators(ric);
      if (ric.length() > RIC_MAX_LENGTH) {
        throw new IllegalArgumentException(StringTable.get(-8471));
      }
    }

    // An empty value skips the numeric checks and leaves the stored identifier as it was; only the
    // cache is cleared.
    if (!ric.isEmpty()) {
      long valor = 0;
      try {
        // At most 11 digits always fit in a long, so NumberFormatException here means a character
        // parseLong rejects, not an overflow. A leading '+' parses, and a leading '-' is caught by
        // the negative check.
        valor = Long.parseLong(ric);
        if(valor < 0) {
          throw new IllegalArgumentException(StringTable.get(-8458));
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(StringTable.get(-8471), e);
      }
      // Only the string is kept; the parsed number serves just as a check. For example, "00042" is
      // stored as "42".
      this.ric = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(ric);
    }

    this.cachedValue = null;
  }

  public String getRIC() {
    return this.ric;
  }

  /**
   * A stored "42" is padded to RIC_MAX_LENGTH characters by completeWithZeros before it is
   * wrapped.
   */
  public byte[] getValue() {
    if (this.cachedValue != null) {
      return this.cachedValue;
    }

    String valor = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(ric, RIC_MAX_LENGTH, true);
    ASN1OctetString codado = new ASN1OctetString(valor.getBytes());

    try {
      cachedValue = codado.getBytes();
    } catch (Exception erro) {
    }
    return cachedValue;
  }

  protected boolean equalsOtherName(X509OtherName other) {
    return (other instanceof ICPBrasil_2_16_76_1_3_9_OtherName) &&
           (Arrays.equals(getValue(), other.getValue()));
  }

  /**
   * Hashes the stripped string and returns 0 when it is unset.
   */
  protected int otherNameValueHashCode() {
    if (ric == null) {
      return 0;
    } else {
      return ric.hashCode();
    }
  }

  /**
   * A null or empty identifier prints the same StringTable placeholder the other numeric names
   * use.
   */
  protected void otherNameValueToString(StringBuffer buffer, String indent) {
    String dado = null;
    if (ric != null && ric.length() > 0) {
      dado = ric;
    } else {
      dado = StringTable.get(-10567);
    }
    buffer
      .append(StringTable.get(2032) + indent + StringTable.get(-8478))
      .append(dado)
      .append(StringTable.get(2078));
  }

  /**
   * The first parser that succeeds sets encodingType. Length and digit checks happen afterward in
   * setRIC, and its IllegalArgumentException passes out unchanged rather than as X509Exception.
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
      throw new X509Exception(StringTable.get(-9102));
    }

    String tmpRic = new String(codificado);
    // Zeros are stripped before setRIC, so a padded field longer than 11 characters only because
    // of leading zeros can still pass the setter's length check.
    tmpRic = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmpRic);

    this.setRIC(tmpRic);
  }

  /**
   * Copies ric and shares the cachedValue array with the original.
   */
  public Object clone() {
    ICPBrasil_2_16_76_1_3_9_OtherName returnedValue = new ICPBrasil_2_16_76_1_3_9_OtherName();
    returnedValue.ric = this.ric;
    returnedValue.cachedValue = this.cachedValue;
    return returnedValue;
  }

  public static void register() {
    X509OtherName.registerOtherName(StringTable.get(-8492), ICPBrasil_2_16_76_1_3_9_OtherName.class);
  }

  public int getEncodingType() {
    return this.encodingType;
  }
}
