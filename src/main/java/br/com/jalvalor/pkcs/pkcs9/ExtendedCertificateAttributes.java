package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Attributes;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.Iterator;

/** ExtendedCertificateAttributes is the finite implementation of X509Attribute using
 * AttributeList described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    ExtendedCertificateAttributes ::= SET OF AttributeList
 *  This attribute type specifies a list of attribute/value pairs. This attribute type is used to store
 *  attributes and private keys for transport from a client to a server during key generation [PKIX1].
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-extendedCertificateA'(value: '06 09 2A 86 48 86 F7 0D 01 09 09')
 *        32 8='set'
 *           0 3=ExtendedCertificateAttributes

 */
public class ExtendedCertificateAttributes extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the extended-certificate-attributes OID with X509Attribute.
    ExtendedCertificateAttributes.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute
        .registerAttributeType(PKCS9Constants.PKCS_9_AT_EXTENDEDCERTIFICATEATTRIBUTES,
            ExtendedCertificateAttributes.class);
  }

  //~ Instance fields ////////////////////////////////////////////////////////

  private AttributeList extendedCertificateAttributes;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new ExtendedCertificateAttributes object.
   */
  public ExtendedCertificateAttributes() {
  }

  /**
   * Creates a new ExtendedCertificateAttributes object.
   */
  public ExtendedCertificateAttributes(AttributeList extendedCertificateAttributes) {
    this.extendedCertificateAttributes = extendedCertificateAttributes;
  }

  // ~ Methods
  // //////////////////////////////////////////////////////////////

  public AttributeList getExtendedCertificateAttributes() {
    return this.extendedCertificateAttributes;
  }

  @Override
  public void decodeValues(Values values)
      throws DecodingException {
    Attributes asn1AttrList = new Attributes();
    // Only the first value is read; it holds a whole Attributes list, which is unpacked below.
    AttributeValue element = values.get(0);
    element.copyContent(asn1AttrList);
    extendedCertificateAttributes = new AttributeList();

    for (int i = 0; i < asn1AttrList.size(); i++) {
      Attribute asn1Attr = asn1AttrList.get(i);
      // Each inner attribute goes through X509Attribute.getInstance, so registered types decode
      // into their own classes, possibly including nested lists.
      extendedCertificateAttributes.addAttribute(X509Attribute
          .getInstance(asn1Attr));
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_EXTENDEDCERTIFICATEATTRIBUTES;
  }

  @Override
  public ASN1Object[] getAttributeValues()
      throws EncodingException {
    Attributes attrList = new Attributes();

    // Throws NullPointerException when no list was set or decoded. Entries are encoded in
    // iteration order.
    for (Iterator i = extendedCertificateAttributes.iterator(); i.hasNext();) {
      X509Attribute a = (X509Attribute) i.next();
      attrList.add(a.getAttribute());
    }

    return new ASN1Object[] { attrList };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-29607));
    this.extendedCertificateAttributes.toString(buf, indent + StringTable.get(8593));
  }
}
