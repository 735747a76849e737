/*
 * Wraps the X.520 serial number attribute as an X509Attribute holding one string value, with no
 * choice of string type. The checked constructor or decodeValues sets the text, and
 * getAttributeValues wraps that text in a fresh X520SerialNumber. The static block registers the
 * class under its object identifier when the class is initialized.
 */
package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520SerialNumber;

public class X520SerialNumberAttribute extends X509Attribute {

  private String serialNumber;

  public X520SerialNumberAttribute() {
  }

  public X520SerialNumberAttribute(String str) {
    // Rejects null, empty text, or text longer than the serial number upper bound in chars; the
    // message carries the bound.
    if (str == null || str.length() < 1
        || str.length() > PKIX1Explicit88Constants.UB_SERIAL_NUMBER.getValue().intValue()) {
      throw new IllegalArgumentException(StringTable.get(-30087) + PKIX1Explicit88Constants.UB_SERIAL_NUMBER.getValue().intValue());
    }
    serialNumber = str;      
  }
  
  public String getSerialNumber() {
    return serialNumber;
  }

  @Override
  public void decodeValues(Values values) throws DecodingException {
    X520SerialNumber val = new X520SerialNumber();
    // Only the first decoded value is copied, and its text replaces any earlier serial number.
    values.get(0).copyContent(val);
    serialNumber = val.getText();
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_SERIALNUMBER.getID());
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    X520SerialNumber val = new X520SerialNumber();
    val.setText(serialNumber);
    // Returns a one-element array, mirroring decodeValues reading index 0.
    return new ASN1Object[] { val };
  }

  @Override
  protected void toStringValue(StringBuffer buffer, String linebreak) {
    buffer.append(StringTable.get(2032) + linebreak + StringTable.get(-30101) + serialNumber);
  }

  static {
    // Register this attribute type so that it is recognized
    // by the superclass.
    registerAttributeType(
        new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_SERIALNUMBER.getID()),
        (new X520SerialNumberAttribute()).getClass());
  }
}
