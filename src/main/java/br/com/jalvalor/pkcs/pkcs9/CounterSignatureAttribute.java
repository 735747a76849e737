package br.com.jalvalor.pkcs.pkcs9;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/** CounterSignatureAttribute is the finite implementation of X509Attribute using ASN1Object described in PKCS#9.
 * The authoritative specification of this attribute is the PKCS #9: Selected Object Classes and Attribute
 * Types -Version 2.0. This attribute type is defined in PKCS #9 as follows:
 *    CounterSignature ::= PKCS-7.SignerInfo
 *  This attribute type specifies a countersignature for a digitally signed data.
 *  This attribute type should only be an unauthenticated attribute of type SignerInfo.
 *  The following is an example of the encoded structure for this attribute.
 *     9 3='id-pkcs-9-at-countersignature'
 *        32 8='set'
 *           127 3=SignerInfo               sse the PKCS-7 type SignerInfo

 */
public class CounterSignatureAttribute
    extends X509Attribute {
  //~ Static fields/initializers /////////////////////////////////////////////

  private static volatile boolean registered = false;

  static {
    // Loading the class registers the countersignature OID with X509Attribute.
    CounterSignatureAttribute.register();
  }

  public static void register() {
    if (registered) {
      return;
    }
    registered = true;
    X509Attribute.registerAttributeType(PKCS9Constants.PKCS_9_AT_COUNTERSIGNATURE,
                                        CounterSignatureAttribute.class);
  }

/** OID is of type String. */
 public static final String OID = PKCS9Constants.PKCS_9_AT_COUNTERSIGNATURE.toString();

  //~ Instance fields ////////////////////////////////////////////////////////

  private ArrayList signerInfos;

  //~ Constructors ///////////////////////////////////////////////////////////

  /**
   * Creates a new CounterSignatureAttribute object.
   */
  public CounterSignatureAttribute() {
    // Every constructor goes through here, so signerInfos is never null.
    signerInfos = new ArrayList();
  }

  /**
   * Creates a new CounterSignatureAttribute object.
   */
  public CounterSignatureAttribute(SignerInformation si)
                            throws GeneralSecurityException {
    // Any GeneralSecurityException from getSignerInfo is passed to the caller and no object is
    // built.
    this(si.getSignerInfo());
  }

  /**
   * Creates a new CounterSignatureAttribute object.
   */
  public CounterSignatureAttribute(SignerInfo si) {
    this();
    signerInfos.add(si);
  }

  //~ Methods ////////////////////////////////////////////////////////////////

  public void addSignerInformation(SignerInformation si)
                            throws GeneralSecurityException {
    signerInfos.add(si.getSignerInfo());
  }

  public SignerInfo getSignerInfo() {
    // Returns the first countersignature only, or null when the list is empty.
    return (signerInfos.size() > 0) ? (SignerInfo) signerInfos.get(0) : null;
  }

  public List getSignerInfos() {
    // The live list is returned; changes to it alter what getAttributeValues encodes.
    return signerInfos;
  }

  @Override
  public void decodeValues(Values values)
                    throws DecodingException {
    // Unlike the other PKCS#9 attributes, every value of the SET is decoded, each as one
    // SignerInfo. Decoded entries are appended to any already held.
    for (int i = 0; i < values.size(); i++) {
      SignerInfo si                        = new SignerInfo();
      AttributeValue element = values.get(i);
      element.copyContent(si);
      signerInfos.add(si);
    }
  }

  @Override
  public ASN1ObjectIdentifier getAttributeType() {
    return PKCS9Constants.PKCS_9_AT_COUNTERSIGNATURE;
  }

  @Override
  public ASN1Object[] getAttributeValues() {
    // An empty list yields an empty array.
    ASN1Object[] asn1Values = new ASN1Object[signerInfos.size()];
    signerInfos.toArray(asn1Values);
    return asn1Values;
  }

  @Override
  protected void toStringValue(StringBuffer buf, String indent) {
    buf.append(StringTable.get(2032) + indent + StringTable.get(-28080));

    for (int i = 0; i < signerInfos.size(); i++) {
      ((SignerInfo) signerInfos.get(i)).toString(indent + StringTable.get(8593), buf);
    }
  }
}
