package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** MessageDigestAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    MessageDigest ::= OCTETSTRING
 *  This attribute type specifies a message digest.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-messageDigest'(Value: '06 09 2A 86 48 86 F7 0D 01 09 04')
 *        4 20='set'(0X32)
 *         [HEX DUMP]:9D390584B22CD72D150D99C675FB004366730CEA
 */
public class MessageDigestAttribute
    extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  public static final String OID = PKCS9Constants.PKCS_9_AT_MESSAGEDIGEST.toString();

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the message-digest OID with X509Attribute.
    MessageDigestAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_MESSAGEDIGEST,
                                        MessageDigestAttribute.class);
  }

  //~ Instance fields ////////////////////////////////////////////////////////

  private byte[] messageDigest;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new MessageDigestAttribute object.
   */
  public MessageDigestAttribute() {
    super();
  }

  /**
   * Creates a new MessageDigestAttribute object.
   */
  public MessageDigestAttribute(byte[] md) {
    // The digest array is stored, not copied; getMessageDigest returns the same array.
    this.messageDigest = md;
  }

  // ~ Methods
  // //////////////////////////////////////////////////////////////

  public byte[] getMessageDigest() {
    return this.messageDigest;
  }

  @Override
  public void decodeValues(Values values)
                    throws DecodingException {
    // Only the first value is read, as an OCTET STRING holding the digest bytes.
    ASN1OctetString localKeyId = new ASN1OctetString();
    AttributeValue element = values.get(0);
    element.copyContent(localKeyId);
    this.messageDigest = localKeyId.getByteArray();
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_MESSAGEDIGEST;
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    return new ASN1Object[] { new ASN1OctetString(this.messageDigest) };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-26048));
    Tools.toHex(buf, indent + StringTable.get(8593), this.messageDigest);
  }
}
