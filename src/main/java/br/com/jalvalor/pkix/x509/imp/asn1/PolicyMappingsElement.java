/*
 * Holds one policy mapping as an ASN.1 SEQUENCE of two required policy identifiers, the
 * issuer-domain policy first and the subject-domain policy second. Sizing sums both children and
 * encoding writes them in that order, and each throws if either identifier is null. Decoding reads
 * both unconditionally in the same order, with no end position or optional-field check. Each
 * identifier has five setters that reject null arguments with an IllegalArgumentException and
 * replace the field with a newly built CertPolicyId, returning this for chaining.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implements ASN.1 PolicyMappingsElement.
 */
public class PolicyMappingsElement extends ASN1Sequence
{

    /**
     * Required; written first and read first, so its position has to match on both paths.
     */
    private CertPolicyId issuerDomainPolicy;
    /**
     * Required; written and read after issuerDomainPolicy.
     */
    private CertPolicyId subjectDomainPolicy;

  /**
   * A missing identifier raises an unchecked RuntimeException here because this method declares no
   * checked exception, unlike encodeContent.
   */
  @Override
  protected void recalculateContentSize(Encoder coder) {
    int newSize = 0;

    // field: issuerDomainPolicy
    if (null == issuerDomainPolicy) {
      throw new RuntimeException(StringTable.get(14706));
    }
    // Each child is locked while it is sized, so the recalculated size and the value read back
    // come from one state for threads that also lock it.
    synchronized (issuerDomainPolicy) {
      issuerDomainPolicy._recalculateSize(coder);
      newSize += issuerDomainPolicy.get_Size();
    }

    // field: subjectDomainPolicy
    if (null == subjectDomainPolicy) {
      throw new RuntimeException(StringTable.get(14749));
    }
    synchronized (subjectDomainPolicy) {
      subjectDomainPolicy._recalculateSize(coder);
      newSize += subjectDomainPolicy.get_Size();
    }

    // For example, identifiers of sizes 9 and 11 give a content size of 20.
    set_ContentSize(newSize);
  }

    @Override
    protected void encodeContent(Encoder coder) throws EncodingException {
    // field: issuerDomainPolicy
    if(null == issuerDomainPolicy) {
      throw new EncodingException(StringTable.get(14706));
    }
    // Issuer before subject: swapping these writes without also swapping decodeContent would
    // decode each policy into the other's field.
    issuerDomainPolicy._encode(coder);

    // field: subjectDomainPolicy
    if(null == subjectDomainPolicy) {
      throw new EncodingException(StringTable.get(14749));
    }
    subjectDomainPolicy._encode(coder);
  }

  /**
   * Neither child is optional, so no end position is computed and no tag is peeked; both are read
   * in sequence.
   */
  @Override
  protected void decodeContent(Decoder coder, int length) throws DecodingException {

    // field: issuerDomainPolicy
    if(null == issuerDomainPolicy) {
      // Existing child objects are reused; only a null one is replaced by a new CertPolicyId
      // before decoding into it.
      issuerDomainPolicy = new CertPolicyId();
    }
    issuerDomainPolicy._decode(coder);

    // field: subjectDomainPolicy
    if(null == subjectDomainPolicy) {
      subjectDomainPolicy = new CertPolicyId();
    }
    subjectDomainPolicy._decode(coder);
  }

  @Override
  public void toString(String spc, StringBuffer result) {
    // Prints a header, then each identifier under its label indented one step further, or a line
    // marking it absent.
    result.append(spc + StringTable.get(14567));
    // field: issuerDomainPolicy
    if (null != issuerDomainPolicy) {
      result.append(spc + StringTable.get(14598));
      issuerDomainPolicy.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(14621));
    }

    // field: subjectDomainPolicy
    if (null != subjectDomainPolicy) {
      result.append(spc + StringTable.get(14651));
      subjectDomainPolicy.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(14675));
    }
  }

// Getters and Setters

  public PolicyMappingsElement setIssuerDomainPolicy(ASN1ObjectIdentifier v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(14523));
    }
    // Built from the value of v.getID(), so the field holds a new CertPolicyId rather than v.
    this.issuerDomainPolicy = new CertPolicyId(v.getID());
    return this;
  }

  public PolicyMappingsElement setIssuerDomainPolicy(int[] v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(14523));
    }
    this.issuerDomainPolicy = new CertPolicyId(v);
    return this;
  }

  public PolicyMappingsElement setIssuerDomainPolicy(ASN1ObjectIdentifier t, int[] v) {
    // Both the tag and the values are required; they are passed together to the two-argument
    // CertPolicyId constructor.
    if (t == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(14523));
    }
    this.issuerDomainPolicy = new CertPolicyId(t, v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyMappingsElement setIssuerDomainPolicy(String v) throws NumberFormatException {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(14523));
    }
    // If the constructor throws NumberFormatException for a string not in dot form, the assignment
    // does not happen and the previous identifier stays in place.
    this.issuerDomainPolicy = new CertPolicyId(v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyMappingsElement setIssuerDomainPolicy(ASN1ObjectIdentifier tag, String v) throws NumberFormatException {
    if (tag == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(14523));
    }
    this.issuerDomainPolicy = new CertPolicyId(tag, v);
    return this;
  }

  public CertPolicyId getIssuerDomainPolicy() {
    return this.issuerDomainPolicy;
  }

  public PolicyMappingsElement setSubjectDomainPolicy(ASN1ObjectIdentifier v) {
    // The subject setters mirror the issuer setters, each using its own message for a null
    // argument.
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(14478));
    }
    this.subjectDomainPolicy = new CertPolicyId(v.getID());
    return this;
  }

  public PolicyMappingsElement setSubjectDomainPolicy(int[] v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(14478));
    }
    this.subjectDomainPolicy = new CertPolicyId(v);
    return this;
  }

  public PolicyMappingsElement setSubjectDomainPolicy(ASN1ObjectIdentifier t, int[] v) {
    if (t == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(14478));
    }
    this.subjectDomainPolicy = new CertPolicyId(t, v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyMappingsElement setSubjectDomainPolicy(String v) throws NumberFormatException {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(14478));
    }
    this.subjectDomainPolicy = new CertPolicyId(v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyMappingsElement setSubjectDomainPolicy(ASN1ObjectIdentifier tag, String v) throws NumberFormatException {
    if (tag == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(14478));
    }
    this.subjectDomainPolicy = new CertPolicyId(tag, v);
    return this;
  }

  public CertPolicyId getSubjectDomainPolicy() {
    return this.subjectDomainPolicy;
  }

  /**
   * Accept method for visitor pattern.
   */
  public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
    // Double dispatch to the visitor's overload for PolicyMappingsElement.
    v.visit(this);
  }
}
