package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** EmailAddressAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    EmailAddress ::= IA5String
 *  This attribute type specifies an Email address. It may be included in the certification request or
 *  the certification reply of the protocol specified in PKCS #10.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-emailAddress'
 *        22 25='set'
 *           110 16 IA5String

 */
public class EmailAddressAttribute
    extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the email-address OID with X509Attribute.
    EmailAddressAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_EMAILADDRESS,
                                        EmailAddressAttribute.class);
  }

/** OID is of type String. */
 public static final String OID = PKCS9Constants.PKCS_9_AT_EMAILADDRESS.toString();

  //~ Instance fields ////////////////////////////////////////////////////////

  private String emailAddress;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new EmailAddressAttribute object.
   */
  public EmailAddressAttribute() {
  }

  /**
   * Creates a new EmailAddressAttribute object.
   */
  public EmailAddressAttribute(String s) {
    this.emailAddress = s;
  }

  //~ Methods ////////////////////////////////////////////////////////////////

  public String getEmailAddress() {
    return this.emailAddress;
  }

  @Override
  public void decodeValues(Values values)
                    throws DecodingException {
    ASN1IA5String emailAddress = new ASN1IA5String();
    // Only the first value is decoded, and it must be an IA5String; an empty SET fails in
    // values.get(0).
    AttributeValue element        = values.get(0);
    element.copyContent(emailAddress);
    this.emailAddress = emailAddress.getText();
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_EMAILADDRESS;
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    // Always encoded as IA5String, whatever characters the stored text holds.
    return new ASN1Object[] { new ASN1IA5String(this.emailAddress) };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-28094) + this.emailAddress);
  }
}
