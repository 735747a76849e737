package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * &lt;strong&gt;PBMAC1-params&lt;/strong&gt;
 *<br>PBMAC1-params ::= SEQUENCE {
 *		keyDerivationFunc    AlgorithmIdentifier,
 *		messageAuthScheme    AlgorithmIdentifier
 *}
 */

public class PBMAC1Params extends ASN1Sequence {

  /**
   * Both fields are required: sizing and encoding fail while either is null, and the setters
   * refuse null.
   */
  private AlgorithmIdentifier keyDerivationFunc;
  private AlgorithmIdentifier messageAuthScheme;

  /** Creates new ASN1Sequence object of type PBMAC1Params. */
  public PBMAC1Params() {}

  /**
   * Recalculate size of content of the sequence.
   * @param encoder Encoder object used to store encoded data.
   */

  protected void recalculateContentSize(Encoder encoder) {
    int size = 0;

    /* Validate content of the field keyDerivationFunc */
    if (keyDerivationFunc == null)
      throw new RuntimeException(StringTable.get(243609));

    // The lock keeps another thread from changing the child's cached size between the
    // recalculation and the read below.
    synchronized(keyDerivationFunc) {
      keyDerivationFunc._recalculateSize(encoder);
      size += keyDerivationFunc.get_Size(); // field keyDerivationFunc
    }

    /* Validate content of the field messageAuthScheme */
    if (messageAuthScheme == null)
      throw new RuntimeException(StringTable.get(243651));

    synchronized(messageAuthScheme) {
      messageAuthScheme._recalculateSize(encoder);
      size += messageAuthScheme.get_Size(); // field messageAuthScheme
    }

    // The content size is the sum of the two child encodings, e.g. 12 + 14 bytes gives 26.
    set_ContentSize(size);
  }

  /**
   * Encode content of the sequence.
   * @param encoder Encoder object which stores encoded data.
   */

  protected void encodeContent(Encoder encoder) throws EncodingException {
    /* Validate content of the field keyDerivationFunc */
    if (keyDerivationFunc != null)
      keyDerivationFunc._encode(encoder);
    else
      throw new EncodingException(StringTable.get(243609));

    /* Validate content of the field messageAuthScheme */
    if (messageAuthScheme != null)
      messageAuthScheme._encode(encoder);
    else
      throw new EncodingException(StringTable.get(243651));


  }

  /**
   * Decode content of the sequence.
   * @param decoder Decoder object containing encoded data.
   * @param size The size of the encoded data in bytes to be processed.
   */

  protected void decodeContent(Decoder decoder, int size) throws DecodingException {

    /* Decode object of the field keyDerivationFunc */
    if (keyDerivationFunc == null)
      keyDerivationFunc = new AlgorithmIdentifier();
    // The fields are read in schema order with no tag check, since neither is optional. An
    // existing instance is reused and overwritten.
    keyDerivationFunc._decode(decoder);


    /* Decode object of the field messageAuthScheme */
    if (messageAuthScheme == null)
      messageAuthScheme = new AlgorithmIdentifier();
    messageAuthScheme._decode(decoder);


  }

  /**
   * Returns string representation of this object.
   * @param prefix Prefix to be added to beginning of each new line.
   * @param output Buffer for storing the resulting string.
   */
  public void toString(String prefix, StringBuffer output) {
    // Nested children are printed with the prefix extended by one more indent step, so each level
    // is indented further.
    output.append(prefix + StringTable.get(243485));

    if (keyDerivationFunc != null) {
      output.append(prefix + StringTable.get(243507));
      keyDerivationFunc.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(243529));
    }

    if (messageAuthScheme != null) {
      output.append(prefix + StringTable.get(243558));
      messageAuthScheme.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(243580));
    }

  }

  /**
   * Set the <code>keyDerivationFunc</code> field in this sequence.
   * @param keyDerivationFunc Field value.
   * @return This sequence.
   */
  public PBMAC1Params setKeyDerivationFunc(AlgorithmIdentifier keyDerivationFunc) {

    // Null is rejected here so the required-field checks in sizing and encoding can only fail on
    // an instance whose setter was never called.
    if (keyDerivationFunc == null)
      throw new IllegalArgumentException(StringTable.get(243442));

    // The reference is stored as given, so later changes to the caller's object show up in this
    // sequence.
    this.keyDerivationFunc = keyDerivationFunc;
    return this;
  }

  /**
   * Return the value of <code>keyDerivationFunc</code> field in this sequence.
   * @return Value of <code>keyDerivationFunc</code> field.
   */
  public AlgorithmIdentifier getKeyDerivationFunc() {
    return keyDerivationFunc;
  }

  /**
   * Set the <code>messageAuthScheme</code> field in this sequence.
   * @param messageAuthScheme Field value.
   * @return This sequence.
   */
  public PBMAC1Params setMessageAuthScheme(AlgorithmIdentifier messageAuthScheme) {

    if (messageAuthScheme == null)
      throw new IllegalArgumentException(StringTable.get(243399));

    this.messageAuthScheme = messageAuthScheme;
    return this;
  }

  /**
   * Return the value of <code>messageAuthScheme</code> field in this sequence.
   * @return Value of <code>messageAuthScheme</code> field.
   */
  public AlgorithmIdentifier getMessageAuthScheme() {
    return messageAuthScheme;
  }


	/**
	 * This is double dispatch: the visitor's overload for PBMAC1Params is chosen at compile time
	 * from the static type of this.
	 */
	public void accept(PKCS5v20Visitor v) throws VisitorException {
		v.visit(this);
	}

}
