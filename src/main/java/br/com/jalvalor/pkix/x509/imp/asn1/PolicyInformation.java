/*
 * Represents one certificate policy entry as an ASN.1 SEQUENCE of a required policy identifier
 * followed by an optional list of policy qualifiers. recalculateContentSize sums the sizes of the
 * children that are present, and encodeContent writes them in schema order. decodeContent reads
 * them back in that same order, leaving the qualifier list null when the content has ended or when
 * the list prototype does not accept the next tag. The setters return this so calls can be
 * chained, and accept passes the object to a visitor.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Implements ASN.1 PolicyInformation.
 * <pre>
 *    PolicyInformation ::= SEQUENCE
 *    {
 *       policyIdentifier      CertPolicyId,
 *       policyQualifiers      PolicyQualifiers OPTIONAL
 *    }
 * </pre>
 * @see PolicyQualifiers
 * @see CertPolicyId
 */
public class PolicyInformation extends ASN1Sequence
{
  /**
   * Prototype instance of child element {@link PolicyQualifiers}.
   * This is used only for decoding.
   */
    public static final PolicyQualifiers POLICY_QUALIFIERS_PROTO = new PolicyQualifiers();

    /**
     * Required child: when null, size recalculation throws a RuntimeException and encoding throws
     * an EncodingException; decoding creates it if it is null.
     */
    private CertPolicyId policyIdentifier;
    /**
     * Optional child: when null it adds nothing to the size, is skipped by the encoder and prints
     * as absent.
     */
    private PolicyQualifiers policyQualifiers;

  /**
   * The stored content size reflects the children at the time of the call, so a later setter call
   * leaves it stale until this runs again.
   */
  @Override
  protected void recalculateContentSize(Encoder coder) {
    int newSize = 0;

    // field: policyIdentifier
    if (null == policyIdentifier) {
      throw new RuntimeException(StringTable.get(13978));
    }
    // Locking the child stops another thread that also locks it from changing it between the
    // recalculation and the read of its size.
    synchronized (policyIdentifier) {
      policyIdentifier._recalculateSize(coder);
      newSize += policyIdentifier.get_Size();
    }

    // field: policyQualifiers
    if (null != policyQualifiers) {
      synchronized (policyQualifiers) {
        policyQualifiers._recalculateSize(coder);
        newSize += policyQualifiers.get_Size();
      }
    }

    // For example, an identifier of size 10 and a qualifier list of size 25 give a content size of
    // 35; with no list it is 10.
    set_ContentSize(newSize);
  }

    /**
     * Repeats the sizing check on the identifier, but as the checked EncodingException this method
     * declares.
     */
    @Override
    protected void encodeContent(Encoder coder) throws EncodingException {
    // field: policyIdentifier
    if(null == policyIdentifier) {
      throw new EncodingException(StringTable.get(13978));
    }
    policyIdentifier._encode(coder);

    // field: policyQualifiers
    if (null != policyQualifiers) {
      policyQualifiers._encode(coder);
    }
  }

  @Override
  protected void decodeContent(Decoder coder, int length) throws DecodingException {
    // begin and end bound the content when the length is definite; a negative length disables the
    // end check, so only the end-of-content tag can mark the optional field absent.
    int begin = coder.getPosition();
    int end = begin + length;

    // field: policyIdentifier
    if(null == policyIdentifier) {
      policyIdentifier = new CertPolicyId();
    }
    // An existing identifier object is reused and decoded into rather than replaced.
    policyIdentifier._decode(coder);

    // field: policyQualifiers
    if ((length>=0 && (coder.getPosition() >= end)) || coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      // Reached when the content has ended: with length 12 starting at position 100, an identifier
      // that takes all 12 leaves the position at 112, equal to end, so there are no qualifiers.
      this.policyQualifiers = null; // optional
    } else {
      // If the prototype rejects the next tag, this code does not read it and treats the list as
      // absent.
      if(POLICY_QUALIFIERS_PROTO.hasTag(coder.peekTag())) {
        if (null == policyQualifiers) {
          policyQualifiers = new PolicyQualifiers();
        }
        policyQualifiers._decode(coder);
      } else {
        this.policyQualifiers = null; // optional
      }
    }
  }

  @Override
  public void toString(String spc, StringBuffer result) {
    // Prints a header line, then for each field either a label followed by the child's own text
    // indented one step further, or a line marking the field as absent.
    result.append(spc + StringTable.get(13853));
    // field: policyIdentifier
    if (null != policyIdentifier) {
      result.append(spc + StringTable.get(13880));
      policyIdentifier.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(13901));
    }

    // field: policyQualifiers
    if (null != policyQualifiers) {
      result.append(spc + StringTable.get(13929));
      policyQualifiers.toString(spc + StringTable.get(5110),result);
      result.append('\n');
    } else {
      result.append(spc + StringTable.get(13950));
    }
  }

// Getters and Setters

  public PolicyInformation setPolicyIdentifier(ASN1ObjectIdentifier v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(13811));
    }
    // Builds a new CertPolicyId from the value of v.getID(), replacing any previous identifier.
    this.policyIdentifier = new CertPolicyId(v.getID());
    return this;
  }

  public PolicyInformation setPolicyIdentifier(int[] v) {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(13811));
    }
    this.policyIdentifier = new CertPolicyId(v);
    return this;
  }

  public PolicyInformation setPolicyIdentifier(ASN1ObjectIdentifier t, int[] v) {
    if (t == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(13811));
    }
    // Both arguments go to the matching CertPolicyId constructor, after a null in either has been
    // rejected.
    this.policyIdentifier = new CertPolicyId(t, v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyInformation setPolicyIdentifier(String v) throws NumberFormatException {
    if (v == null) {
      throw new IllegalArgumentException(StringTable.get(13811));
    }
    this.policyIdentifier = new CertPolicyId(v);
    return this;
  }

  /**
   * @throws java.lang.NumberFormatException if v is not in dot format.
   */
  public PolicyInformation setPolicyIdentifier(ASN1ObjectIdentifier tag, String v) throws NumberFormatException {
    if (tag == null || v == null) {
      throw new IllegalArgumentException(StringTable.get(13811));
    }
    this.policyIdentifier = new CertPolicyId(tag, v);
    return this;
  }

  public CertPolicyId getPolicyIdentifier() {
    return policyIdentifier;
  }

  /**
   * A null argument is accepted and has the same effect as removePolicyQualifiers.
   */
  public PolicyInformation setPolicyQualifiers(PolicyQualifiers v) {
    this.policyQualifiers = v;
    return this;
  }

  public PolicyQualifiers getPolicyQualifiers() {
    return this.policyQualifiers;
  }

  public boolean hasPolicyQualifiers() {
    return null != this.policyQualifiers;
  }

  public PolicyInformation removePolicyQualifiers() {
    this.policyQualifiers = null;
    return this;
  }

  /**
   * Accept method for visitor pattern.
   */
  public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
    // Double dispatch: the visitor's visit overload for PolicyInformation is selected at compile
    // time.
    v.visit(this);
  }
}
