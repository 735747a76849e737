/*
 * Holds one text value as an X.509 otherName, with no length limit and no padding.
 * setNomeEmpresarial rejects null and any text that fails Validadores.matchICPBrasilNameRules.
 * decode accepts three ASN.1 string types and stores the decoded text without those checks.
 * getValue encodes the text as an OCTET STRING and caches the bytes until the setter runs again.
 * Equality compares these encodings, while the hash uses the stored String.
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

public class ICPBrasil_2_16_76_1_3_8_OtherName extends X509OtherName implements Cloneable {

  public static final int OCTET_STRING_TYPE = 0;
  public static final int UTF8_STRING_TYPE = 1;
  public static final int PRINTABLE_STRING_TYPE = 2;

  public static final String OID = "2.16.76.1.3.8";
  
  private String nomeEmpresarial;
  /**
   * Null until getValue builds it, and set back to null by the setter.
   */
  private byte[] cachedValue;
  /**
   * Assigned only in decode; otherwise it stays at the int default 0, the OCTET_STRING_TYPE value.
   */
  private int encodingType;

  public ICPBrasil_2_16_76_1_3_8_OtherName() {
    super(StringTable.get(-8246));
  }

  /**
   * Decodes immediately, so invalid bytes fail construction with X509Exception.
   */
  public ICPBrasil_2_16_76_1_3_8_OtherName(byte[] value) throws X509Exception {
    super(StringTable.get(-8246));
    decode(value);
  }

  /**
   * Both checks run before the field changes, so a rejected value leaves the previous text and
   * cache intact.
   */
  public void setNomeEmpresarial(String nomeEmpresarial) {
    if (nomeEmpresarial == null) {
      throw new IllegalArgumentException(StringTable.get(-8326));
    }
    if (!Validadores.matchICPBrasilNameRules(nomeEmpresarial)) {
      throw new IllegalArgumentException(StringTable.get(-8291));
    }
    this.nomeEmpresarial = nomeEmpresarial;
    this.cachedValue = null;
  }

  public String getNomeEmpresarial() {
    return nomeEmpresarial;
  }

  /**
   * A value must come first from the setter or decode; otherwise this throws
   * IllegalStateException. The text becomes bytes in the platform default charset.
   */
  public byte[] getValue() throws IllegalStateException {
    if (this.cachedValue != null) {
      return this.cachedValue;
    }

    if (this.nomeEmpresarial == null) {
      throw new IllegalStateException(StringTable.get(280737));
    }

    ASN1OctetString codado = new ASN1OctetString(this.nomeEmpresarial.getBytes());
    try {
      this.cachedValue = codado.getBytes();
    } catch (Exception erro) {
    }
    return this.cachedValue;
  }

  protected boolean equalsOtherName(X509OtherName other) {
    return (other instanceof ICPBrasil_2_16_76_1_3_8_OtherName) &&
           (Arrays.equals(getValue(), other.getValue()));
  }

  /**
   * Hashes the stored String, not the encoding that equalsOtherName compares, and returns 0 when
   * no value is set.
   */
  protected int otherNameValueHashCode() {
    if (nomeEmpresarial == null) {
      return 0;
    } else {
      return nomeEmpresarial.hashCode();
    }
  }

  /**
   * An unset value throws IllegalStateException here instead of printing a placeholder.
   */
  protected void otherNameValueToString(StringBuffer buffer, String indent) {
    if (nomeEmpresarial == null) {
      throw new IllegalStateException(StringTable.get(-8383));
    }

    buffer
      .append(StringTable.get(2032) + indent + StringTable.get(-8346))
      .append(nomeEmpresarial)
      .append(StringTable.get(2078));
  }

  /**
   * The OCTET STRING attempt catches any Exception, and the later two catch only
   * DecodingException. No length or content rule is applied to the result.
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
      throw new X509Exception(StringTable.get(-8429));
    }

    // Bytes become text through the platform default charset.
    String tmpNomeEmpresarial = new String(codificado);

    this.nomeEmpresarial = tmpNomeEmpresarial;
  }

  /**
   * Copies the text and the cachedValue reference, so both objects share one encoded array.
   */
  public Object clone() {
    ICPBrasil_2_16_76_1_3_8_OtherName returnedValue = new ICPBrasil_2_16_76_1_3_8_OtherName();
    returnedValue.nomeEmpresarial = this.nomeEmpresarial;
    returnedValue.cachedValue = this.cachedValue;
    return returnedValue;
  }

  /**
   * Binds the constructors' StringTable key to this class in X509OtherName's registry.
   */
  public static void register() {
    X509OtherName.registerOtherName(StringTable.get(-8246), ICPBrasil_2_16_76_1_3_8_OtherName.class);
  }


  public int getEncodingType() {
    return this.encodingType;
  }
}
