/*
 * Wraps the X.520 pseudonym attribute as an X509Attribute whose single value is a choice among
 * five string types. Text comes either from the two-argument constructor, which checks its length,
 * or from decodeValues, which also records which choice arm the decoded value used.
 * getAttributeValues rebuilds the choice from the stored text and that index, so a decoded
 * pseudonym re-encodes with its original string type. The static block registers the class under
 * the pseudonym object identifier when the class is initialized.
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
import br.com.jalvalor.pkix.x509.exp.asn1.X520Pseudonym;

public class X520PseudonymAttribute extends X509Attribute {
  // The type of attribute value ID_AT_PSEUDONYM
  public static final int TELETEX_STRING = 0;
  public static final int PRINTABLE_STRING = 1;
  public static final int UNIVERSAL_STRING = 2;
  public static final int UTF8_STRING = 3;
  public static final int BMP_STRING = 4;
  
  private String pseudonym;
  /**
   * Holds one of the constants above. It stays 0, which equals TELETEX_STRING, until the
   * constructor or decodeValues sets it.
   */
  private int ID_AT_PSEUDONYM;

  public X520PseudonymAttribute() {
  }

  public X520PseudonymAttribute(String str, int type) {
    // Length is counted in UTF-16 chars. With an upper bound of n, a string of n chars passes and
    // one of n+1 chars throws, with the bound appended to the message.
    if (str == null || str.length() < 1
        || str.length() > PKIX1Explicit88Constants.UB_PSEUDONYM.getValue().intValue()) {
      throw new IllegalArgumentException(StringTable.get(-30031) + PKIX1Explicit88Constants.UB_PSEUDONYM.getValue().intValue());
    }
    pseudonym = str;
    ID_AT_PSEUDONYM = type;
  }
  
  public String getPseudonym() {
    return pseudonym;
  }

  @Override
  public void decodeValues(Values values) throws DecodingException {
    X520Pseudonym val = new X520Pseudonym();
    // Only the first entry of values is read; any later entries are ignored.
    values.get(0).copyContent(val);
    // The choice index matches the string type constants above
    ID_AT_PSEUDONYM = val.which();
    switch (val.which()) {
      case TELETEX_STRING:
        pseudonym = val.getTeletexString().getText();
        break;
      case PRINTABLE_STRING:
        pseudonym = val.getPrintableString().getText();
        break;
      case UNIVERSAL_STRING:
        // The UniversalString bytes are read as UCS-4 (UTF-32BE).
        pseudonym = new String(val.getUniversalString().getByteArray(), Charset.forName("UTF-32BE"));
        break;
      case UTF8_STRING:
        pseudonym = val.getUtf8String().getText();
        break;
      case BMP_STRING:
        pseudonym = val.getBmpString().getText();
        break;
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_PSEUDONYM.getID());
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    X520Pseudonym val = new X520Pseudonym();
    switch (ID_AT_PSEUDONYM) {
      case TELETEX_STRING:
        val.setTeletexString(pseudonym);
        break;
      case PRINTABLE_STRING:
        val.setPrintableString(pseudonym);
        break;
      case UNIVERSAL_STRING:
        // Encoded as UCS-4 (UTF-32BE), as UniversalString requires.
        val.setUniversalString(pseudonym.getBytes(Charset.forName("UTF-32BE")));
        break;
      case UTF8_STRING:
        val.setUtf8String(pseudonym);
        break;
      case BMP_STRING:
        val.setBmpString(pseudonym);
        break;
    }
    // The array holds exactly one element, matching decodeValues, which reads only index 0.
    return new ASN1Object[] { val };
  }

  @Override
  protected void toStringValue(StringBuffer buffer, String linebreak) {
    // Appends two entries, each introduced by a lookup string and the line break: the pseudonym
    // text, then the numeric choice index.
    buffer.append(StringTable.get(2032) + linebreak + StringTable.get(-30042) + pseudonym);
    buffer.append(StringTable.get(2032) + linebreak + StringTable.get(-30276) + ID_AT_PSEUDONYM);
  }

  static {
    // Register this attribute type so that it is recognized
    // by the superclass.
    registerAttributeType(
        new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT_PSEUDONYM.getID()),
        (new X520PseudonymAttribute()).getClass());
  }
}
