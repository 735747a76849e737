/*
 * Represents an ASN.1 SEQUENCE of a digest algorithm identifier followed by the digest. Size
 * calculation, encoding and decoding all process the two fields in that same order. Size
 * calculation and encoding fail when either field is unset, while decoding creates missing fields
 * itself. Setters reject null and return this for chaining.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class DigestInfo extends ASN1Sequence {

  private DigestAlgorithmIdentifier digestAlgorithm;

  private Digest digest;

  /**
   * Each child recomputes its own size before get_Size is read, so the sum reflects current
   * content. A missing field throws an unchecked RuntimeException because this method declares no
   * checked exception.
   */
  protected void recalculateContentSize(Encoder encoder) {
    int size = 0;

    if (digestAlgorithm == null) {
      throw new RuntimeException(StringDecoder.decode(-23065));
    }
    digestAlgorithm._recalculateSize(encoder);
    size += digestAlgorithm.get_Size();

    if (digest == null) {
      throw new RuntimeException(StringDecoder.decode(-23025));
    }
    digest._recalculateSize(encoder);
    size += digest.get_Size();

    // For example, a 15-byte algorithm plus a 22-byte digest stores 37.
    set_ContentSize(size);
  }

  protected void encodeContent(Encoder encoder) throws EncodingException {
    if (digestAlgorithm == null) {
      throw new EncodingException(StringDecoder.decode(-23065));
    }
    // The algorithm must be written before the digest to match decodeContent, or a round trip
    // would misread the fields.
    digestAlgorithm._encode(encoder);

    if (digest == null) {
      throw new EncodingException(StringDecoder.decode(-23025));
    }
    digest._encode(encoder);
  }

  protected void decodeContent(Decoder decoder, int datasize)
      throws DecodingException {
    // An existing field object is reused and filled by _decode; a new one is created only when the
    // field is absent.
    if (digestAlgorithm == null) {
      digestAlgorithm = new DigestAlgorithmIdentifier();
    }
    digestAlgorithm._decode(decoder);

    if (digest == null) {
      digest = new Digest();
    }
    digest._decode(decoder);
  }

  /**
   * Each present field gets a label line, then its own text indented by an extra prefix and a
   * newline; an absent field gets a single placeholder line instead.
   */
  public void toString(String align, StringBuffer output) {
    output.append(align + StringDecoder.decode(-23161));

    if (digestAlgorithm != null) {
      output.append(align + StringDecoder.decode(-23141));

      digestAlgorithm.toString(align + StringDecoder.decode(16049), output);
      output.append('\n');
    } else {
      output.append(align + StringDecoder.decode(-23121));
    }

    if (digest != null) {
      output.append(align + StringDecoder.decode(-23094));

      digest.toString(align + StringDecoder.decode(16049), output);
      output.append('\n');
    } else {
      output.append(align + StringDecoder.decode(-23083));
    }
  }

  /**
   * Sets the digestAlgorithm.
   * 
   * @param digestAlgorithm The digestAlgorithm to set. [required]
   */
  public DigestInfo setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm) {
    // With null rejected here, the encode checks can only fail when this setter was never called
    // and nothing was decoded.
    if (digestAlgorithm == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-23202));
    }

    this.digestAlgorithm = digestAlgorithm;
    return this;
  }

  /**
   * Gets the digestAlgorithm.
   */
  public DigestAlgorithmIdentifier getDigestAlgorithm() {
    // Returns null until it is set or decoded.
    return digestAlgorithm;
  }

  /**
   * Sets the digest.
   * 
   * @param digest The digest to set. [required]
   */
  public DigestInfo setDigest(Digest digest) {
    if (digest == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-23234));
    }

    this.digest = digest;
    return this;
  }

  /**
   * Sets the digest.
   * 
   * @param digestContent The digest content to set. [required]
   */
  public DigestInfo setDigest(byte[] digestContent) {
    if (digestContent == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-23234));
    }

    // Replaces the held Digest with a new object rather than changing the existing one.
    digest = new Digest(digestContent);
    return this;
  }

  /**
   * Sets the digest.
   * 
   * @param digestContent The digest content to set. [required]
   * @throws EncodingException ASN.1 parameter error.
   */
  public DigestInfo setDigest(ASN1Object digestContent)
      throws EncodingException {
    if (digestContent == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-23234));
    }

    // Any EncodingException from the Digest constructor propagates to the caller, and the previous
    // digest is then kept.
    digest = new Digest(digestContent);
    return this;
  }

  /**
   * Sets the digest.
   * 
   * @param digestContent The digest content to set. [required]
   */
  public DigestInfo setDigest(ByteSource digestContent) {
    if (digestContent == null) {
      throw new IllegalArgumentException(StringDecoder.decode(-23234));
    }

    digest = new Digest(digestContent);
    return this;
  }

  /**
   * Gets the digest.
   */
  public Digest getDigest() {
    // Returns null until it is set or decoded.
    return digest;
  }

  public void accept(PKCS7Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }
}
