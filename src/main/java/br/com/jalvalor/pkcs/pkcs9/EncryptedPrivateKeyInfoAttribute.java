package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs8.PKCS8EncryptedPrivateKeyInfo;
import br.com.jalvalor.pkcs.pkcs8.asn1.EncryptedPrivateKeyInfo;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** EncryptedPrivateKeyInfoAttribute is the finite implementation of X509Attribute using
 * ASN1Object described in the expired IETF PKIX Draft Standard.
 * This attribute type is defined in the IETF PKIX Draft Standard as follows:
 *    0:d=0   hl=4 l=2844 cons: SEQUENCE
 *    4:d=1   hl=3 l=573  cons:  SEQUENCE
 *    7:d=2   hl=2 l=  9  prim:    OBJECT:1.2.840.113549.1.12.1.3
 *    18:d=2   hl=2 l=556  cons:    SEQUENCE
 *    20:d=3   hl=4 l=399  cons:     SEQUENCE
 *    24:d=4   hl=2 l=  9  prim:      OBJECT:1.2.840.113549.1.5.13
 *    35:d=4   hl=4 l=386  cons:      SEQUENCE
 *    39:d=5   hl=4 l=368  cons:       SEQUENCE
 *    43:d=6   hl=2 l=  9  prim:        OBJECT:1.2.840.113549.1.5.13
 *    54:d=6   hl=4 l=355  cons:        SEQUENCE
 *    58:d=7   hl=4 l= 48  prim:         OCTET STRING
 *    72:d=7   hl=4 l=100  prim:         OCTET STRING
 *    176:d=7   hl=4 l= 48  prim:         OCTET STRING
 *    228:d=7   hl=4 l= 49  prim:         OCTET STRING
 *    281:d=6   hl=4 l= 25  prim:       OCTET STRING
 *    310:d=5   hl=2 l= 14  prim:      OCTET STRING:[HEX DUMP]:41E68D47BF8E3986B9B73994FA39E654
 *    326:d=4   hl=2 l=  3  prim:      INTEGER:0800
 *    331:d=3   hl=2 l= 19  prim:     OBJECT:1.2.840.113549.1.5.13
 *    352:d=2   hl=2 l= 13  prim:    SEQUENCE
 *    354:d=3   hl=2 l=  9  prim:     OBJECT:1.2.840.113549.3.7
 *    365:d=3   hl=2 l=  8  prim:     OCTET STRING:[HEX DUMP]:A1CEAA3037BD1BFA
 *    375:d=1   hl=4 l=2267 prim:  OCTET STRING[PRIVATE KEY]
 *  The above structure represents an encryptedPrivateKeyInfo attribute for the privateKeyInfo in the
 *  Request of a certificate.

 */
public class EncryptedPrivateKeyInfoAttribute
    extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the encrypted-private-key-info OID with X509Attribute.
    EncryptedPrivateKeyInfoAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_ENCRYPTEDPRIVATEKEYINFO,
                                        EncryptedPrivateKeyInfoAttribute.class);
  }

  //~ Instance fields ////////////////////////////////////////////////////////

  private PKCS8EncryptedPrivateKeyInfo encryptedPrivateKeyInfo;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new EncryptedPrivateKeyInfoAttribute object.
   */
  public EncryptedPrivateKeyInfoAttribute() {
  }

  /**
   * Creates a new EncryptedPrivateKeyInfoAttribute object.
   */
  public EncryptedPrivateKeyInfoAttribute(PKCS8EncryptedPrivateKeyInfo encryptedPrivateKeyInfo) {
    this.encryptedPrivateKeyInfo = encryptedPrivateKeyInfo;
  }

  //~ Methods ////////////////////////////////////////////////////////////////

  public PKCS8EncryptedPrivateKeyInfo getEncryptedPrivateKeyInfoAttribute() {
    return this.encryptedPrivateKeyInfo;
  }

  @Override
  public void decodeValues(Values values)
                    throws DecodingException {
    // Every failure while decoding or wrapping, not only DecodingException, is rethrown as
    // DecodingException with offset 0, keeping only the message.
    try {
      EncryptedPrivateKeyInfo encryptedPrivateKeyInfo = new EncryptedPrivateKeyInfo();
      // Only the first value of the SET is read.
      AttributeValue    element = values.get(0);
      element.copyContent(encryptedPrivateKeyInfo);
      this.encryptedPrivateKeyInfo = new PKCS8EncryptedPrivateKeyInfo(encryptedPrivateKeyInfo);
    } catch (Exception e) {
      throw new DecodingException(e.getMessage(), 0);
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_ENCRYPTEDPRIVATEKEYINFO;
  }

  @Override
  public ASN1Object[] getAttributeValues()
                                   throws EncodingException {
    // Every failure while extracting the ASN.1 form, including a null field, becomes an
    // EncodingException carrying only the message.
    EncryptedPrivateKeyInfo encryptedPrivateKeyInfo = null;

    try {
      encryptedPrivateKeyInfo = this.encryptedPrivateKeyInfo.getEncryptedPrivateKeyInfo();
    } catch (Exception e) {
      throw new EncodingException(e.getMessage());
    }

    return new ASN1Object[] { encryptedPrivateKeyInfo };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-29607));
    // Throws NullPointerException when nothing was set or decoded.
    this.encryptedPrivateKeyInfo.toString(buf, indent + StringTable.get(8593));
  }
}
