package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * &lt;strong&gt;RC5-CBC-Parameters&lt;/strong&gt;
 *<br>RC5-CBC-Parameters ::= SEQUENCE {
 *		version               INTEGER,
 *		rounds                INTEGER,
 *		blockSizeInBits       INTEGER,
 *		iv                    OCTET STRING OPTIONAL
 * }
 */

public class RC5CBCParameters extends ASN1Sequence {

  // Constants
  public static final ASN1OctetString IV_PROTO = new ASN1OctetString();

  // State variables
  
  /** * <code>version</code> component of the sequence. */
  
  private ASN1Integer version;
  
  /** * <code>rounds</code> component of the sequence. */
  
  private ASN1Integer rounds;
  
  /** * <code>blockSizeInBits</code> component of the sequence. */
  
  private ASN1Integer blockSizeInBits;
  
  /** * <code>iv</code> [OPTIONAL] component of the sequence. */
  
  private ASN1OctetString iv;

  /** Creates new ASN1Sequence object of type RC5CBCParameters. */
  public RC5CBCParameters() {}

  /**
   * Recalculate size of content of the sequence.
   * @param encoder Encoder object used to store encoded data.
   */

  protected void recalculateContentSize(Encoder encoder) {
    // version, rounds and blockSizeInBits are required; only the iv may be absent and then adds
    // zero.
    int size = 0;

    /* Validate content of the field version */
    if (version == null)
      throw new RuntimeException(StringTable.get(19049));

    // The lock keeps the child stable while its size is recomputed and then read.
    synchronized(version) {
      version._recalculateSize(encoder);
      size += version.get_Size(); // field version
    }

    /* Validate content of the field rounds */
    if (rounds == null)
      throw new RuntimeException(StringTable.get(243233));

    synchronized(rounds) {
      rounds._recalculateSize(encoder);
      size += rounds.get_Size(); // field rounds
    }

    /* Validate content of the field blockSizeInBits */
    if (blockSizeInBits == null)
      throw new RuntimeException(StringTable.get(243264));

    synchronized(blockSizeInBits) {
      blockSizeInBits._recalculateSize(encoder);
      size += blockSizeInBits.get_Size(); // field blockSizeInBits
    }

    /* Validate content of the field iv */
    if (iv != null) {
      synchronized(iv) {
        iv._recalculateSize(encoder);
        size += iv.get_Size(); // field iv
      }
    }

    // The content size is the sum of the present fields, e.g. 3 + 3 + 4 + 10 = 20, or 10 without
    // the iv.
    set_ContentSize(size);
  }

  /**
   * Encode content of the sequence.
   * @param encoder Encoder object which stores encoded data.
   */

  protected void encodeContent(Encoder encoder) throws EncodingException {
    /* Validate content of the field version */
    if (version != null)
      version._encode(encoder);
    else
      throw new EncodingException(StringTable.get(19049));

    /* Validate content of the field rounds */
    if (rounds != null)
      rounds._encode(encoder);
    else
      throw new EncodingException(StringTable.get(243233));

    /* Validate content of the field blockSizeInBits */
    if (blockSizeInBits != null)
      blockSizeInBits._encode(encoder);
    else
      throw new EncodingException(StringTable.get(243264));

    /* Validate content of the field iv */
    if (iv != null)
      iv._encode(encoder);

  }

  /**
   * Decode content of the sequence.
   * @param decoder Decoder object containing encoded data.
   * @param size The size of the encoded data in bytes to be processed.
   */

  protected void decodeContent(Decoder decoder, int size) throws DecodingException {

    // endOffset marks where this sequence's content ends. It is used to tell whether an optional
    // iv follows.
    int endOffset = decoder.getPosition() + size;

    /* Decode object of the field version */
    if (version == null)
      version = new ASN1Integer();
    // The three integers are required and decoded in schema order with no tag check.
    version._decode(decoder);


    /* Decode object of the field rounds */
    if (rounds == null)
      rounds = new ASN1Integer();
    rounds._decode(decoder);


    /* Decode object of the field blockSizeInBits */
    if (blockSizeInBits == null)
      blockSizeInBits = new ASN1Integer();
    blockSizeInBits._decode(decoder);


    /* Decode the optional field iv, if its tag exists */
    if ((size<0)||(decoder.getPosition() < endOffset)) {
      // The first condition holds when size is negative. Then the end is found by an
      // end-of-content tag rather than by position, and such a tag means no iv.
      if (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
        iv = null;
      } else {
        // An octet string is decoded as the iv only if its tag matches IV_PROTO. Any other tag
        // leaves the iv absent and unconsumed.
        if (IV_PROTO.hasTag(decoder.peekTag())) {
          if (iv == null)
            iv = new ASN1OctetString();
          iv._decode(decoder);
        } else {
          /* Field iv is not represented in encoded data. */
          iv = null;
        }
      }
    } else {
      // All content bytes are used up, so the optional iv is absent. It is cleared so a reused
      // instance keeps no old value.
      iv = null;
    }

  }

  /**
   * Returns string representation of this object.
   * @param prefix Prefix to be added to beginning of each new line.
   * @param output Buffer for storing the resulting string.
   */
  public void toString(String prefix, StringBuffer output) {
    // Every field prints a line, present or not. Absent ones use their own absent text.
    output.append(prefix + StringTable.get(243131));

    if (version != null) {
      output.append(prefix + StringTable.get(18397));
      version.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(18409));
    }

    if (rounds != null) {
      output.append(prefix + StringTable.get(243157));
      rounds.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(243168));
    }

    if (blockSizeInBits != null) {
      output.append(prefix + StringTable.get(243186));
      blockSizeInBits.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(243206));
    }

    if (iv != null) {
      output.append(prefix + StringTable.get(238810));
      iv.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(238817));
    }

  }

  /**
   * Set the <code>version</code> field in this sequence.
   * @param version Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setVersion(ASN1Integer version) {

    if (version == null)
      throw new IllegalArgumentException(StringTable.get(18340));

    // The value is copied, so the stored integer does not share state with the caller's object.
    this.version = new ASN1Integer(version.getValue());
    return this;
  }

  /**
   * Set the <code>version</code> field in this sequence.
   * @param version Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setVersion(BigInteger version) {

    if (version == null)
      throw new IllegalArgumentException(StringTable.get(18340));

    this.version = new ASN1Integer(version);
    return this;
  }

  /**
   * Set the <code>version</code> field in this sequence.
   * @param version Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setVersion(long version) {

    // The long overload needs no null check, because a primitive cannot be null.
    this.version = new ASN1Integer(version);
    return this;
  }

  /**
   * Return the value of <code>version</code> field in this sequence.
   * @return Value of <code>version</code> field.
   */
  public ASN1Integer getVersion() {
    return version;
  }

  /**
   * Set the <code>rounds</code> field in this sequence.
   * @param rounds Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setRounds(ASN1Integer rounds) {

    if (rounds == null)
      throw new IllegalArgumentException(StringTable.get(243099));

    // The value is copied, as in setVersion.
    this.rounds = new ASN1Integer(rounds.getValue());
    return this;
  }

  /**
   * Set the <code>rounds</code> field in this sequence.
   * @param rounds Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setRounds(BigInteger rounds) {

    if (rounds == null)
      throw new IllegalArgumentException(StringTable.get(243099));

    this.rounds = new ASN1Integer(rounds);
    return this;
  }

  /**
   * Set the <code>rounds</code> field in this sequence.
   * @param rounds Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setRounds(long rounds) {

    // Primitive argument, so no null check is needed.
    this.rounds = new ASN1Integer(rounds);
    return this;
  }

  /**
   * Return the value of <code>rounds</code> field in this sequence.
   * @return Value of <code>rounds</code> field.
   */
  public ASN1Integer getRounds() {
    return rounds;
  }

  /**
   * Set the <code>blockSizeInBits</code> field in this sequence.
   * @param blockSizeInBits Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setBlockSizeInBits(ASN1Integer blockSizeInBits) {

    if (blockSizeInBits == null)
      throw new IllegalArgumentException(StringTable.get(243058));

    // The value is copied into a new ASN1Integer.
    this.blockSizeInBits = new ASN1Integer(blockSizeInBits.getValue());
    return this;
  }

  /**
   * Set the <code>blockSizeInBits</code> field in this sequence.
   * @param blockSizeInBits Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setBlockSizeInBits(BigInteger blockSizeInBits) {

    if (blockSizeInBits == null)
      throw new IllegalArgumentException(StringTable.get(243058));

    this.blockSizeInBits = new ASN1Integer(blockSizeInBits);
    return this;
  }

  /**
   * Set the <code>blockSizeInBits</code> field in this sequence.
   * @param blockSizeInBits Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setBlockSizeInBits(long blockSizeInBits) {

    // Primitive argument, so no null check is needed.
    this.blockSizeInBits = new ASN1Integer(blockSizeInBits);
    return this;
  }

  /**
   * Return the value of <code>blockSizeInBits</code> field in this sequence.
   * @return Value of <code>blockSizeInBits</code> field.
   */
  public ASN1Integer getBlockSizeInBits() {
    return blockSizeInBits;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param iv Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setIv(ASN1OctetString iv) {

    // The iv is optional, so null is accepted here and clears the field, just like removeIv. The
    // reference is stored without copying.
    this.iv = iv;
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param iv Field value.
   * @return This sequence.
   */
  public RC5CBCParameters setIv(byte[] iv) {

    this.iv = new ASN1OctetString(iv);
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param asn_parameterValue Object whose encoding becomes the value of this <code>ASN1OctetString</code> field.
   * @return This sequence.
   * @exception EncodingException On attempt to set non-valid object.
   */
  public RC5CBCParameters setIv(ASN1Object asn_parameterValue) throws EncodingException {

    // The iv holds the encoding of the given object as its octets.
    this.iv = new ASN1OctetString(asn_parameterValue);
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param iv New value of this element of <code>ASN1OctetString</code> field.
   * @return This sequence.
   */
  public RC5CBCParameters setIv(ByteSource iv) {

    this.iv = new ASN1OctetString(iv);
    return this;
  }

  /**
   * Return the value of <code>iv</code> field in this sequence.
   * @return Value of <code>iv</code> field.
   */
  public ASN1OctetString getIv() {
    return iv;
  }

  /**
   * Test whether optional <code>iv</code> field is present in this sequence.
   * @return True if optional field <code>iv</code> is present, false otherwise.
   */
  public boolean hasIv() {
    // Encoding writes the iv exactly when this returns true.
    return !(iv == null);
  }

  /**
   * Remove the <code>iv</code> field in this sequence.
   * @return This sequence.
   */
  public RC5CBCParameters removeIv() {
    iv = null;
    return this;
  }

	/**
	 * Double dispatch to the visitor's RC5CBCParameters overload.
	 */
	public void accept(PKCS5v20Visitor v) throws VisitorException {
		v.visit(this);
	}
 
}
