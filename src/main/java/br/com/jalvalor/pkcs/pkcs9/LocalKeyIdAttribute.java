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

/** LocalKeyIdAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    LocalKeyID ::= OCTETSTRING
 *  This PKIX attribute type is intended to aid in finding the correct private key to associate with
 *  a public key stored in a #12 protected-content safe.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-localKeyId'(Value: '06 09 2A 86 48 86 F7 0D 01 09 11')
 *        22 49='set'
 *           4 47=OCTET STRING
 *          [HEX DUMP]:A955CE83F460E9EF93032A25603C42FA9CFC445988AB0E43B495E08E6555F394384BEB5255C90D87F552C08F4C46

 */
public class LocalKeyIdAttribute
    extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  public static final String OID = PKCS9Constants.PKCS_9_AT_LOCALKEYID.toString();
    
  private static volatile boolean registered = false;

  static {
    // Loading the class registers the local-key-id OID with X509Attribute.
    LocalKeyIdAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_LOCALKEYID,
                                        LocalKeyIdAttribute.class);
  }

  //~ Instance fields ////////////////////////////////////////////////////////

  private byte[] localKeyId;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new LocalKeyIdAttribute object.
   */
  public LocalKeyIdAttribute() {
    super();
  }

  /**
   * Creates a new LocalKeyIdAttribute object.
   */
  public LocalKeyIdAttribute(byte[] localKeyId) {
    // The array is stored, not copied, so later changes by the caller show in the encoding.
    this.localKeyId = localKeyId;
  }

  //~ Methods ////////////////////////////////////////////////////////////////

  public byte[] getId() {
    return this.localKeyId;
  }

  public void setId(byte[] localKeyId) {
    this.localKeyId = localKeyId;
  }

  @Override
  protected void decodeValues(Values values)
                       throws DecodingException {
    ASN1OctetString localKeyId = new ASN1OctetString();
    // Only the first value of the SET is read; an empty SET fails in values.get(0).
    AttributeValue element = values.get(0);
    element.copyContent(localKeyId);
    this.localKeyId = localKeyId.getByteArray();
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_LOCALKEYID;
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    return new ASN1Object[] { new ASN1OctetString(this.localKeyId) };
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-28167));
    Tools.toHex(buf, indent + StringTable.get(8593), this.localKeyId);
  }
}
