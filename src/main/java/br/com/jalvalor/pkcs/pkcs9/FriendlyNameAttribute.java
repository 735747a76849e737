package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.ASN1GenericString;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** FriendlyNameAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    FriendlyName ::= BMPString
 *  This attribute type specifies an alias for an entity.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-friendlyName'(Value: '06 09 2A 86 48 86 F7 0D 01 09 14')
 *        30 56="set"
 *           30 54=BMPString
 *              'Example certificate'

 */
public class FriendlyNameAttribute
    extends X509Attribute {
  
    /**
     * Declared before the static block so the OID is set when register() and getAttributeType run.
     */
    public static final String OID = PKCS9Constants.PKCS_9_AT_FRIENDLYNAME.toString();
	
  private static volatile boolean registered = false;

  static {
    FriendlyNameAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_FRIENDLYNAME,
                                        FriendlyNameAttribute.class);
  }

  //~ Instance fields ////////////////////////////////////////////////////////

  private String friendlyName;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new FriendlyNameAttribute object.
   */
  public FriendlyNameAttribute() {
    super();
  }

  /**
   * Creates a new FriendlyNameAttribute object.
   */
  public FriendlyNameAttribute(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  //~ Methods ////////////////////////////////////////////////////////////////

  public String getName() {
    return this.friendlyName;
  }

  public void setName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  @Override
  protected void decodeValues(Values values)
                       throws DecodingException {
    // A BMPString is tried first, then a PrintableString; the first that parses wins.
    ASN1GenericString friendlyName = null;

    try {
      friendlyName = new ASN1BMPString();
      AttributeValue element = values.get(0);
      element.copyContent(friendlyName);
      this.friendlyName = friendlyName.getText();

      return;

    } catch (Exception e) {
      // not a BMPString, retry as PrintableString below
    }

    try {
      friendlyName = new ASN1PrintableString();
      AttributeValue element = values.get(0);
      element.copyContent(friendlyName);
      this.friendlyName = friendlyName.getText();
    } catch (Exception e) {
      // Neither type parsed, so a fixed text from the string table is stored instead of failing.
      this.friendlyName = StringTable.get(-28163);
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    // A new identifier is built from OID on each call, unlike the other attributes, which return
    // the constant.
    return new ASN1ObjectIdentifier(OID);
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    // Always encoded as BMPString, even when decoded from a PrintableString.
    return new ASN1Object[] { new ASN1BMPString(this.friendlyName) };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-29843) + this.friendlyName);
  }
}
