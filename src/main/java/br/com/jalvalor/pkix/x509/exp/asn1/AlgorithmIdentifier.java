/*
 * Represents a SEQUENCE of a required object identifier and an optional parameters value of any
 * type. Encoding takes two passes: recalculateContentSize sums the sizes of the fields that are
 * present, then encodeContent writes them in the same order. Both passes reject a missing
 * algorithm. decodeContent reuses existing field objects, reads the identifier, then decides from
 * the remaining length or the next tag whether parameters follow. Instances accept two different
 * visitor types.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesVisitor;

public class AlgorithmIdentifier extends ASN1Sequence {

  /**
   * Used only during decoding, to test whether the next tag can begin a parameters value.
   */
  public static final ASN1Any PARAMETERS_PROTO = new ASN1Any();

  private ASN1ObjectIdentifier algorithm;

  private ASN1Any parameters;

  /**
   * The result excludes this sequence's own tag and length. Each child recalculates first, so
   * get_Size reflects its current contents.
   */
  protected void recalculateContentSize(Encoder enc) {
    int sizeTmp = 0;
    if (algorithm == null) {
      throw new RuntimeException(StringTable.get(16519));
    } else {
      // The child is locked while its size is recomputed and then read, so both calls see the same
      // state.
      synchronized (algorithm) {
        algorithm._recalculateSize(enc);
        sizeTmp += algorithm.get_Size();
      }
    }
    if (parameters != null) {
      synchronized (parameters) {
        parameters._recalculateSize(enc);
        sizeTmp += parameters.get_Size();
      }
    }
    set_ContentSize(sizeTmp);
  }

  protected void encodeContent(Encoder enc) throws EncodingException {
    if (algorithm == null) {
      throw new EncodingException(StringTable.get(16519));
    } else {
      algorithm._encode(enc);
    }
    if (parameters != null) {
      parameters._encode(enc);
    }
  }

  protected void decodeContent(Decoder dec, int length) throws DecodingException {
    // Absolute position where this sequence's content ends; for example, position 10 with length
    // 14 gives 24.
    int offset = dec.getPosition() + length;
    if (algorithm == null) {
      algorithm = new ASN1ObjectIdentifier();
    }
    algorithm._decode(dec);
    // parameters are optional: absent when the content ends after the algorithm
    if ((length >= 0 && dec.getPosition() >= offset) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
      parameters = null;
    } else {
      Tag tag = dec.peekTag();
      // A tag the prototype does not accept leaves parameters null and is not consumed here.
      if (PARAMETERS_PROTO.hasTag(tag)) {
        if (parameters == null) {
          parameters = new ASN1Any();
        }
        parameters._decode(dec);
      } else {
        parameters = null;
      }
    }
  }

  /**
   * Appends a header, then each field or a placeholder text when the field is null; child lines
   * get extra indentation.
   */
  public void toString(String indent, StringBuffer str) {
    str.append(indent + StringTable.get(16453));
    if (algorithm != null) {
      str.append(indent + StringTable.get(16369));
      algorithm.toString(indent + StringTable.get(5110), str);
      str.append('\n');
    } else {
      str.append(indent + StringTable.get(16383));
    }
    if (parameters != null) {
      str.append(indent + StringTable.get(16482));
      parameters.toString(indent + StringTable.get(5110), str);
      str.append('\n');
    } else {
      str.append(indent + StringTable.get(16497));
    }
  }

  public AlgorithmIdentifier setAlgorithm(ASN1ObjectIdentifier value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(16304));
    } else {
      // A new identifier is built from the ID, so the caller's object is not stored.
      algorithm = new ASN1ObjectIdentifier(value.getID());
      return this;
    }
  }

  public AlgorithmIdentifier setAlgorithm(int[] value) {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(16304));
    } else {
      algorithm = new ASN1ObjectIdentifier(value);
      return this;
    }
  }

  public AlgorithmIdentifier setAlgorithm(ASN1ObjectIdentifier value, int[] value2) {
    if (value == null || value2 == null) {
      throw new IllegalArgumentException(StringTable.get(16304));
    } else {
      algorithm = new ASN1ObjectIdentifier(value, value2);
      return this;
    }
  }

  public AlgorithmIdentifier setAlgorithm(String value) throws NumberFormatException {
    if (value == null) {
      throw new IllegalArgumentException(StringTable.get(16304));
    } else {
      algorithm = new ASN1ObjectIdentifier(value);
      return this;
    }
  }

  public AlgorithmIdentifier setAlgorithm(ASN1ObjectIdentifier value, String value2) throws NumberFormatException {
    if (value == null || value2 == null) {
      throw new IllegalArgumentException(StringTable.get(16304));
    } else {
      algorithm = new ASN1ObjectIdentifier(value, value2);
      return this;
    }
  }

  public ASN1ObjectIdentifier getAlgorithm() {
    return algorithm;
  }

  public AlgorithmIdentifier setParameters(ASN1Any value) {
    // Always leaves a non-null wrapper, so hasParameters turns true; only removeParameters clears
    // it.
    parameters = new ASN1Any(value);
    return this;
  }

  public AlgorithmIdentifier setParameters(ASN1Object value) throws EncodingException {
    // This overload can throw EncodingException from the ASN1Any constructor.
    parameters = new ASN1Any(value);
    return this;
  }

  public ASN1Any getParameters() {
    return parameters;
  }

  public boolean hasParameters() {
    return parameters != null;
  }

  public AlgorithmIdentifier removeParameters() {
    parameters = null;
    return this;
  }

  public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
    v.visit(this);
  }

  /**
   * Allows the same object to be walked by the extended security services visitor.
   */
  public void accept(ExtendedSecurityServicesVisitor v) throws VisitorException {
    v.visit(this);
  }
}
