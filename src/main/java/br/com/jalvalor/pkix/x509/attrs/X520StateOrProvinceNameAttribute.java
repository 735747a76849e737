/*
 * Wraps the X.520 state or province name attribute as an X509Attribute whose single value is a
 * choice among five string types. The two-argument constructor checks the name length and stores
 * the caller's type index. decodeValues takes the text and the index from the first decoded value
 * instead. getAttributeValues uses that index to pick which setter builds the choice, so a decode
 * followed by an encode keeps the original string type. The static block registers the class under
 * the state-or-province object identifier when the class is initialized.
 */
package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import java.nio.charset.Charset;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.exp.asn1.X520StateOrProvinceName;

public class X520StateOrProvinceNameAttribute extends X509Attribute {
  // The type of attribute value ID_AT_STATEORPROVINCENAME
  public static final int TELETEX_STRING = 0;
  public static final int PRINTABLE_STRING = 1;
  public static final int UNIVERSAL_STRING = 2;
  public static final int UTF8_STRING = 3;
  public static final int BMP_STRING = 4;
  
  private String stateOrProvinceName;
  /**
   * Defaults to 0, the TELETEX_STRING index, for an instance made with the no-argument constructor
   * and not yet decoded.
   */
  private int ID_AT_STATEORPROVINCENAME;

  public X520StateOrProvinceNameAttribute() {
  }

  public X520StateOrProvinceNameAttribute(String str, int type) {
    // Length is checked in UTF-16 chars against the state name bound. With a bound of n, n chars
    // pass and n+1 chars throw, with the bound appended to the message.
    if (str == null || str.length() < 1
        || str.length() > PKIX1Explicit88Constants.UB_STATE_NAME.getValue().intValue()) {
      throw new IllegalArgumentException(StringTable.get(-30153) + PKIX1Explicit88Constants.UB_STATE_NAME.getValue().intValue());
    }
    stateOrProvinceName = str;  
    ID_AT_STATEORPROVINCENAME = type;
  }
  
  public String getStateOrProvinceName() {
    return stateOrProvinceName;
  }

  @Override
  public void decodeValues(Values values) throws DecodingException {
    X520StateOrProvinceName val = new X520StateOrProvinceName();
    // Only the first entry of values is read; later entries are ignored.
    values.get(0).copyContent(val);
    // The choice index matches the string type constants above
    ID_AT_STATEORPROVINCENAME = val.which();
    switch (val.which()) {
      case TELETEX_STRING:
        stateOrProvinceName = val.getTeletexString().getText();
        break;
      case PRINTABLE_STRING:
        stateOrProvinceName = val.getPrintableString().getText();
        break;
      case UNIVERSAL_STRING:
        // The UniversalString bytes are read as UCS-4 (UTF-32BE).
        stateOrProvinceName = new String(val.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
        break;
      case UTF8_STRING:
        stateOrProvinceName = val.getUtf8String().getText();
        break;
      case BMP_STRING:
        stateOrProvinceName = val.getBmpString().getText();
        break;
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    // A new identifier object is built from the constant's ID on each call.
    return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_STATEORPROVINCENAME.getID());
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    X520StateOrProvinceName val = new X520StateOrProvinceName();
    switch (ID_AT_STATEORPROVINCENAME) {
      case TELETEX_STRING:
        val.setTeletexString(stateOrProvinceName);
        break;
      case PRINTABLE_STRING:
        val.setPrintableString(stateOrProvinceName);
        break;
      // Each code point takes four bytes, so the three-letter name "Ana" becomes 12 bytes.
      case UNIVERSAL_STRING:
        // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
        val.setUniversalString(stateOrProvinceName.getBytes(Charset.forName("UTF-32BE")));
        break;
      case UTF8_STRING:
        val.setUtf8String(stateOrProvinceName);
        break;
      case BMP_STRING:
        val.setBmpString(stateOrProvinceName);
        break;
    }
    return new ASN1Object[] { val };
  }

  @Override
  protected void toStringValue(StringBuffer buffer, String linebreak) {
    // Appends the name and then the numeric choice index, each after a lookup string and the line
    // break.
    buffer.append(StringTable.get(2032) + linebreak + StringTable.get(-30174) + stateOrProvinceName);
    buffer.append(StringTable.get(2032) + linebreak + StringTable.get(-30276) + ID_AT_STATEORPROVINCENAME);
  }

  static {
    // Register this attribute type so that it is recognized
    // by the superclass.
    registerAttributeType(
        new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_STATEORPROVINCENAME.getID()),
        (new X520StateOrProvinceNameAttribute()).getClass());
  }
}
