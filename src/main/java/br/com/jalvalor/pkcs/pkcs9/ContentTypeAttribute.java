package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/** ContentTypeAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    ContentType ::= AttributeValue
 *    ContentType ::= CHOICE { data PKCS-7}
 *  This attribute type specifies the type of the content in PKCS #7. When the content in PKCS #7 is of
 *  type id-data(value: '06 09 2A 86 48 86 F7 0D 01 07 01'), this attribute should be present. If this
 *  attribute is not present and in PKCS #7 the content type is id-data, the receiving agent may choose
 *  process this as an error.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3="id-pkcs-9-at-contentTyp"
 *          1 2="set"
 *               6 9= object Identifier="data"

 */
public class ContentTypeAttribute extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the content-type OID with X509Attribute.
    ContentTypeAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_CONTENTTYPE,
                                        ContentTypeAttribute.class);
  }

/** OID is of type String. */
 public static final String OID = PKCS9Constants.PKCS_9_AT_CONTENTTYPE.toString();

  //~ Instance fields ////////////////////////////////////////////////////////

  private ContentType contentType ; 

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new ContentTypeAttribute object.
   */
  public ContentTypeAttribute() {
  }

  /**
   * Creates a new ContentTypeAttribute object.
   */
  public ContentTypeAttribute(ASN1ObjectIdentifier idContentType) {
    // Only the identifier's ID is kept; a null idContentType throws NullPointerException here.
    this.contentType = new ContentType(idContentType.getID());
  }

 //~ Methods ////////////////////////////////////////////////////////////////

  public ContentType getContentType() {
    return contentType;
  }

  @Override
  public void decodeValues(Values values)
                    throws DecodingException {
    this.contentType = new ContentType();
    // Only the first value is decoded; an empty SET fails in values.get(0).
    AttributeValue element = values.get(0);
    element.copyContent(contentType);
  }
  
  @Override
  public ASN1ObjectIdentifier getAttributeType() {
	return PKCS9Constants.PKCS_9_AT_CONTENTTYPE;
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    // The field is returned as is, so it encodes null for an object built with the no-argument
    // constructor and never decoded.
    return new ASN1Object[] { this.contentType };
  }
  
  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-26027) +this.contentType + StringTable.get(2032));
  }
  
  public static void main(String[] args) {
    System.out.println(StringTable.get(-26033) + OID);
  }
}
