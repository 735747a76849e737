package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** ExtensionRequestAttributes is the finite implementation of X509Attribute using Extensions
 * described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    ExtensionRequestAttributes ::= Extensions
 *  Certificate extensions provide methods for associating additional attributes with the subject
 *  of public key certificates. For example, the title of a person may be included in this
 *  attribute. When certificate attributes such as those defined here are perceived to have
 *  importance, they may justify a new certificate extension which may be included in a
 *  certificate reply sent in response to a certificate request.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-extensionRequest'
 *        48 42='set'
 *           48 40=Extensions

 */
public class ExtensionRequestAttributes extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the extension-request OID with X509Attribute.
    ExtensionRequestAttributes.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(
        PKCS9Constants.PKCS_9_AT_EXTENSIONREQUEST,
        ExtensionRequestAttributes.class);
  }

  // ~ Instance fields
  // ////////////////////////////////////////////////////////

  private X509Extensions extensions;

  // ~ Constructors
  // ///////////////////////////////////////////////////////////

  /**
   * Creates a new ExtensionRequestAttributes object.
   */
  public ExtensionRequestAttributes() {
  }

  /**
   * Creates a new ExtensionRequestAttributes object.
   */
  public ExtensionRequestAttributes(X509Extensions extensions) {
    this.extensions = extensions;
  }

  // ~ Methods
  // //////////////////////////////////////////////////////////////

  public X509Extensions getExtensionRequestAttributes() {
    return this.extensions;
  }

  @Override
  public void decodeValues(Values values)
      throws DecodingException {
    // Any failure while decoding or building X509Extensions is rethrown as DecodingException with
    // offset 0, keeping only the message.
    try {
      Extensions asn1Extensions = new Extensions();
      AttributeValue element = values.get(0);
      element.copyContent(asn1Extensions);
      // Only the first value of the SET is read; it holds the whole Extensions sequence.
      this.extensions = new X509Extensions(asn1Extensions, true);
    } catch (Exception e) {
      throw new DecodingException(e.getMessage(), 0);
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_EXTENSIONREQUEST;
  }

  @Override
  public ASN1Object[] getAttributeValues()
      throws EncodingException {
    Extensions asn1Extensions = null;

    // A null extensions field also ends here, as an EncodingException.
    try {
      asn1Extensions = extensions.getASN1Extensions();
    } catch (Exception e) {
      throw new EncodingException(e.getMessage());
    }

    return new ASN1Object[] { asn1Extensions };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-29607));
    this.extensions.toString(buf, indent + StringTable.get(8593));
  }
}
