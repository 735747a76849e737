/*
 * Holds one policy qualifier as an ASN.1 SEQUENCE of a required qualifier identifier followed by a
 * required value of any type, whose meaning the schema ties to that identifier. Sizing and
 * encoding process both children in order and throw when either is null. Decoding reads the
 * identifier and then the element that follows into a generic ASN1Any, without checking it against
 * the identifier. Identifier setters build a new PolicyQualifierId, and value setters wrap their
 * argument in a new ASN1Any; all of them return this.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implements ASN.1 PolicyQualifierInfo.
 * <pre>
 *    PolicyQualifierInfo ::= SEQUENCE
 *    {
 *       policyQualifierId        PolicyQualifierId,
 *       qualifier                ASN1Any DEFINED BY policyQualifierId
 *    }
 * </pre>
 * @see PolicyQualifierId
 * @see ASN1Any
 */
public class PolicyQualifierInfo extends ASN1Sequence
{

    /**
     * Required; the schema makes the qualifier's type depend on it, but this class does not act on
     * its value.
     */
    private PolicyQualifierId policyQualifierId;
    /**
     * Required; kept as an ASN1Any so that a value of any element type can be stored and encoded.
     */
    private ASN1Any qualifier;

  /**
   * Both children are required, so a null one throws an unchecked exception here and a checked
   * EncodingException in encodeContent.
   */
  @Override
  protected void recalculateContentSize(Encoder coder) {
    int newSize = 0;

    // field: policyQualifierId
    if (null == policyQualifierId) {
      throw new RuntimeException(StringTable.get(12768));
    }
    synchronized (policyQualifierId) {
      policyQualifierId._recalculateSize(coder);
      newSize += policyQualifierId.get_Size();
    }

    // field: qualifier
    if (null == qualifier) {
      throw new RuntimeException(StringTable.get(12810));
    }
    synchronized (qualifier) {
      qualifier._recalculateSize(coder);
      newSize += qualifier.get_Size();
    }

    // For example, an identifier of size 10 and a qualifier of size 40 give a content size of 50.
    set_ContentSize(newSize);
  }

    @Override
    protected void encodeContent(Encoder coder) throws EncodingException {
    // field: policyQualifierId
    if(null == policyQualifierId) {
      throw new EncodingException(StringTable.get(12768));
    }
    // Identifier first, then value, matching the order in which decodeContent reads them.
    policyQualifierId._encode(coder);

    // field: qualifier
    if(null == qualifier) {
      throw new EncodingException(StringTable.get(12810));
    }
    qualifier._encode(coder);
  }

  @Override
  protected void decodeContent(Decoder coder, int length) throws DecodingException {

    // field: policyQualifierId
    if(null == policyQualifierId) {
      policyQualifierId = new PolicyQualifierId();
    }
    policyQualifierId._decode(coder);

    // field: qualifier
    if(null == qualifier) {
      qualifier = new ASN1Any();
    }
    // No tag is peeked before this call, unlike the optional fields of other sequences, because
    // the value has no fixed type.
    qualifier._decode(coder);
  }

  @Override
  public void toString(String spc, StringBuffer result) {
    // Prints a header, then the identifier and the qualifier under their labels, indented one step
    // further, or a line for each one that is absent.
    result.append(spc + StringTable.get(12653));
    // field: policyQualifierId
    if (null != policyQualifierId) {
      result.append(spc + StringTable.get(12682));
      policyQualifierId.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(12704));
    }

    // field: qualifier
    if (null != qualifier) {
      result.append(spc + StringTable.get(12733));
      qualifier.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(12747));
    }
  }

// Getters and Setters

  public PolicyQualifierInfo setPolicyQualifierId(ASN1ObjectIdentifier v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(12610));
    }
    // Builds a new PolicyQualifierId from the value of v.getID(), replacing any previous
    // identifier.
    this.policyQualifierId = new PolicyQualifierId(v.getID());
    return this;
  }

  public PolicyQualifierInfo setPolicyQualifierId(int[] v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(12610));
    }
    this.policyQualifierId = new PolicyQualifierId(v);
    return this;
  }

  public PolicyQualifierInfo setPolicyQualifierId(ASN1ObjectIdentifier t, int[] v) {
    if (t == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(12610));
    }
    this.policyQualifierId = new PolicyQualifierId(t, v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyQualifierInfo setPolicyQualifierId(String v) throws NumberFormatException {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(12610));
    }
    // The string goes to the PolicyQualifierId constructor; if that throws, the assignment is
    // skipped and the old identifier stays.
    this.policyQualifierId = new PolicyQualifierId(v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyQualifierInfo setPolicyQualifierId(ASN1ObjectIdentifier tag, String v) throws NumberFormatException {
    if (tag == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(12610));
    }
    this.policyQualifierId = new PolicyQualifierId(tag, v);
    return this;
  }

  public PolicyQualifierId getPolicyQualifierId() {
    return policyQualifierId;
  }

  public PolicyQualifierInfo setQualifier(ASN1Any v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(12575));
    }
    // The field receives a new ASN1Any built from v, not v itself.
    this.qualifier = new ASN1Any(v);
    return this;
  }

  /**
   * Accepts any ASN.1 object; the EncodingException the ASN1Any constructor may throw reaches the
   * caller and leaves the field unchanged.
   */
  public PolicyQualifierInfo setQualifier(ASN1Object v) throws EncodingException {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(12575));
    }
    this.qualifier = new ASN1Any(v);
    return this;
  }

  public ASN1Any getQualifier() {
    return this.qualifier;
  }

  /**
   * Accept method for visitor pattern.
   */
  public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
    // Double dispatch to the visitor's overload for PolicyQualifierInfo.
    v.visit(this);
  }
}
