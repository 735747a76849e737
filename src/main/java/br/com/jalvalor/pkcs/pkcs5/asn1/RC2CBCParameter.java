package br.com.jalvalor.pkcs.pkcs5.asn1;

import strings.StringTable;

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
 * &lt;strong&gt;RC2-CBCParameter&lt;/strong&gt;
 *<br>RC2-CBCParameter ::= SEQUENCE {
 *		rc2ParameterVersion   INTEGER OPTIONAL,
 *		iv                    OCTET STRING
 *}
 */

public class RC2CBCParameter extends ASN1Sequence {

  
  // Constants
  public static final ASN1Integer RC_2PARAMETER_VERSION_PROTO = new ASN1Integer();

  // State variables
  
  /** * <code>rc2ParameterVersion</code> [OPTIONAL] component of the sequence. */
  
  private ASN1Integer rc2ParameterVersion;
  
  /** * <code>iv</code> component of the sequence. */
  
  private ASN1OctetString iv;

  /** Creates new ASN1Sequence object of type RC2CBCParameter. */
  public RC2CBCParameter() {}

  /**
   * Recalculate size of content of the sequence.
   * @param encoder Encoder object used to store encoded data.
   */

  protected void recalculateContentSize(Encoder encoder) {
    // The optional version adds nothing to the size when it is absent. The iv is required.
    int size = 0;

    /* Validate content of the field rc2ParameterVersion */
    if (rc2ParameterVersion != null) {
      // The lock holds the child steady while its size is recomputed and then read.
      synchronized(rc2ParameterVersion) {
        rc2ParameterVersion._recalculateSize(encoder);
        size += rc2ParameterVersion.get_Size(); // field rc2ParameterVersion
      }
    }

    /* Validate content of the field iv */
    if (iv == null)
      throw new RuntimeException(StringTable.get(238875));

    synchronized(iv) {
      iv._recalculateSize(encoder);
      size += iv.get_Size(); // field iv
    }

    // The content size is the version size, if present, plus the iv size. For example, 3 + 10
    // gives 13; with no version it is 10.
    set_ContentSize(size);
  }

  /**
   * Encode content of the sequence.
   * @param encoder Encoder object which stores encoded data.
   */

  protected void encodeContent(Encoder encoder) throws EncodingException {
    /* Validate content of the field rc2ParameterVersion */
    if (rc2ParameterVersion != null)
      rc2ParameterVersion._encode(encoder);


    /* Validate content of the field iv */
    if (iv != null)
      iv._encode(encoder);
    else
      throw new EncodingException(StringTable.get(238875));


  }

  /**
   * Decode content of the sequence.
   * @param decoder Decoder object containing encoded data.
   * @param size The size of the encoded data in bytes to be processed.
   */

  protected void decodeContent(Decoder decoder, int size) throws DecodingException {

    /* Decode object of the field rc2ParameterVersion */
  if(!RC_2PARAMETER_VERSION_PROTO.hasTag(decoder.peekTag()))
      rc2ParameterVersion=null;
  else{
      // A previous version object is reused only when the next tag is an INTEGER. Otherwise the
      // field is cleared so it reads as absent.
      if (rc2ParameterVersion == null)
         rc2ParameterVersion = new ASN1Integer();
     // Decoding the version consumes bytes, so the iv below starts after it.
     rc2ParameterVersion._decode(decoder);
  }

    /* Decode object of the field iv */
    if (iv == null)
      iv = new ASN1OctetString();
    // The iv is mandatory, so it is decoded with no tag check; a missing iv ends up in the
    // decoder's error path.
    iv._decode(decoder);


  }

  /**
   * Returns string representation of this object.
   * @param prefix Prefix to be added to beginning of each new line.
   * @param output Buffer for storing the resulting string.
   */
  public void toString(String prefix, StringBuffer output) {
    // The optional version prints an explicit absent line instead of being skipped, so the output
    // always has both entries.
    output.append(prefix + StringTable.get(238730));

    if (rc2ParameterVersion != null) {
      output.append(prefix + StringTable.get(238755));
      rc2ParameterVersion.toString(prefix + StringTable.get(5110), output);
      output.append('\n');
    } else {
      output.append(prefix + StringTable.get(238779));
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
   * The <code>rc2ParameterVersion</code> field in this sequence is optional.
   * This method sets a new value to this field.
   * @param rc2ParameterVersion New <code>rc2ParameterVersion</code> field value.
   * @return This sequence.
   */
  public RC2CBCParameter setRc2ParameterVersion(ASN1Integer rc2ParameterVersion) {

    // The value is copied into a fresh ASN1Integer, so later changes to the argument's object do
    // not affect this field.
    this.rc2ParameterVersion = new ASN1Integer(rc2ParameterVersion.getValue());
    return this;
  }

  /**
   * The <code>rc2ParameterVersion</code> field in this sequence is optional.
   * This method sets a new value to this field.
   * @param rc2ParameterVersion New <code>rc2ParameterVersion</code> field value.
   * @return This sequence.
   */
  public RC2CBCParameter setRc2ParameterVersion(BigInteger rc2ParameterVersion) {

    // The BigInteger overload wraps the value directly in a new ASN1Integer.
    this.rc2ParameterVersion = new ASN1Integer(rc2ParameterVersion);
    return this;
  }

  /**
   * The <code>rc2ParameterVersion</code> field in this sequence is optional.
   * This method sets a new value to this field.
   * @param rc2ParameterVersion New <code>rc2ParameterVersion</code> field value.
   * @return This sequence.
   */
  public RC2CBCParameter setRc2ParameterVersion(long rc2ParameterVersion) {

    this.rc2ParameterVersion = new ASN1Integer(rc2ParameterVersion);
    return this;
  }

  /**
   * Return the value of <code>rc2ParameterVersion</code> field in this sequence.
   * @return Value of <code>rc2ParameterVersion</code> field.
   */
  public ASN1Integer getRc2ParameterVersion() {
    return rc2ParameterVersion;
  }

  /**
   * Test whether optional <code>rc2ParameterVersion</code> field is present in this sequence.
   * @return True if optional field <code>rc2ParameterVersion</code> is present, false otherwise.
   */
  public boolean hasRc2ParameterVersion() {
    // Presence is defined only by a non-null field. Encoding writes the version exactly when this
    // returns true.
    return !(rc2ParameterVersion == null);
  }

  /**
   * Remove the <code>rc2ParameterVersion</code> field in this sequence.
   * @return This sequence.
   */
  public RC2CBCParameter removeRc2ParameterVersion() {
    // After removal the version is left out of both size and encoding.
    rc2ParameterVersion = null;
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param iv Field value.
   * @return This sequence.
   */
  public RC2CBCParameter setIv(ASN1OctetString iv) {

    // The iv is required, so every setIv overload rejects null with the same message.
    if (iv == null)
      throw new IllegalArgumentException(StringTable.get(238657));

    // This overload keeps the caller's object itself. The other overloads wrap their input in a
    // new ASN1OctetString.
    this.iv = iv;
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param iv Field value.
   * @return This sequence.
   */
  public RC2CBCParameter setIv(byte[] iv) {

    if (iv == null)
      throw new IllegalArgumentException(StringTable.get(238657));

    this.iv = new ASN1OctetString(iv);
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param asn_parameterValue Object whose encoding becomes the value of this <code>ASN1OctetString</code> field.
   * @return This sequence.
   * @exception EncodingException On attempt to set non-valid object.
   */
  public RC2CBCParameter setIv(ASN1Object asn_parameterValue) throws EncodingException {

    if (asn_parameterValue == null)
      throw new IllegalArgumentException(StringTable.get(238657));

    // The octets here are the encoding of the given object, not its raw value, so the iv holds the
    // full DER of that object.
    this.iv = new ASN1OctetString(asn_parameterValue);
    return this;
  }

  /**
   * Set the <code>iv</code> field in this sequence.
   * @param iv New value of this element of <code>ASN1OctetString</code> field.
   * @return This sequence.
   */
  public RC2CBCParameter setIv(ByteSource iv) {

    if (iv == null)
      throw new IllegalArgumentException(StringTable.get(238657));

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
	 * Double dispatch to the visitor's RC2CBCParameter overload.
	 */
	public void accept(PKCS5v20Visitor v) throws VisitorException {
		v.visit(this);
		
	}

}
