package br.com.jalvalor.pkcs.pkcs9;

import java.nio.charset.Charset;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.ChallengePassword;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** ChallengePasswordAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    ChallengePassword ::= DirectoryString
 *  This attribute type specifies a password by which an entity may request certificate revocation.
 *  The subject's certification request may have this attribute included. The subject should include a
 *  password to which only they have access. Then if their private key is comprosised, they have a
 *  mechanism for certificate revocation. The value of this attribute may be specified in the certification
 *  request or by the certification authority during registration.
 *  The following is an example of the encoded structure for this attribute.
 *     21 3='id-pkcs-9-at-challengePassword'
 *        1='set'
 *           13='directoryString'
 *             10='printableString'
 *                 130=Length
 *                  UnlockPass="Bring it on!"

 */
public class ChallengePasswordAttribute extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  public static final int TELETEX_STRING = 0;

  /**
   * The constants double as the values returned by ChallengePassword.which(), so decodeValues can
   * switch on them directly; renumbering them breaks decoding.
   */
  public static final int PRINTABLE_STRING = 1;

  public static final int UNIVERSAL_STRING = 2;

  public static final int UTF8_STRING = 3;

  public static final int BMP_STRING = 4;

  /**
   * Set before registration completes, so a second call from the static block and an explicit
   * caller registers the type only once; the check and set are not atomic.
   */
  private static volatile boolean registered = false;

  static {
    // Loading the class is enough to make X509Attribute decode this OID into a
    // ChallengePasswordAttribute.
    ChallengePasswordAttribute.register();
  }

  //~ Instance fields ////////////////////////////////////////////////////////

  private String challengePassword;
  /** One of the *_STRING constants, selecting the DirectoryString choice. */
  private int stringType;

  //~ Constructors ///////////////////////////////////////////////////////////

  public static void register() {
    // Repeat calls return at once, so register() may be called any number of times.
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_CHALLENGEPASSWORD,
        ChallengePasswordAttribute.class);
  }

  /**
   * Creates a new ChallengePasswordAttribute object.
   */
  public ChallengePasswordAttribute() {
  }

  /**
   * Creates a new ChallengePasswordAttribute object.
   */
  public ChallengePasswordAttribute(String challengePassword, int type) {
    this.challengePassword = challengePassword;
    stringType = type;
  }

  //~ Methods ////////////////////////////////////////////////////////////////

  public String getChallengePassword() {
    return challengePassword;
  }

  @Override
  protected void decodeValues(Values values) throws DecodingException {
    ChallengePassword password  = new ChallengePassword();
    // Only the first value of the SET is read; any further values are ignored, and an empty SET
    // fails in values.get(0).
    AttributeValue element = values.get(0);
    element.copyContent(password);

    // A choice outside the five constants leaves both fields unchanged, so the password stays null
    // and the type stays 0 on a fresh object.
    switch (password.which()) {
    case TELETEX_STRING:
      this.challengePassword = password.getTeletexString().getText();
      stringType = TELETEX_STRING;

      break;

    case PRINTABLE_STRING:
      this.challengePassword = password.getPrintableString().getText();
      stringType = PRINTABLE_STRING;

      break;

    case UNIVERSAL_STRING:
      // The UniversalString bytes are turned into text as four-byte big-endian characters.
      this.challengePassword = new String(password.getUniversalString()
              .getByteArray(), Charset.forName("UTF-32BE"));
      stringType = UNIVERSAL_STRING;

      break;

    case UTF8_STRING:
      this.challengePassword = password.getUtf8String().getText();
      stringType = UTF8_STRING;

      break;

    case BMP_STRING:
      this.challengePassword = password.getBmpString().getText();
      stringType = BMP_STRING;

      break;

    default:
      break;
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_CHALLENGEPASSWORD;
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    ChallengePassword password = new ChallengePassword();

    // The stored type picks the DirectoryString branch; an unknown type encodes an empty
    // ChallengePassword with no choice set.
    switch (this.stringType) {
    case TELETEX_STRING:
      password.setTeletexString(this.challengePassword);

      break;

    case PRINTABLE_STRING:
      password.setPrintableString(this.challengePassword);

      break;

    case UNIVERSAL_STRING:
      // Encoded as four-byte big-endian characters, the mirror of the decode above.
      password.setUniversalString(this.challengePassword.getBytes(Charset.forName("UTF-32BE")));

      break;

    case UTF8_STRING:
      password.setUtf8String(this.challengePassword);

      break;

    case BMP_STRING:
      password.setBmpString(this.challengePassword);

      break;

    default:
      break;
    }

    return new ASN1Object[] {password};
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-26078));
    buf.append(StringTable.get(2032) + indent + StringTable.get(-30276) + stringType);
  }
}
