/*
 * Holds the content of a signed timestamp token as an ASN.1 sequence of five mandatory fields
 * (version, policy, message imprint, serial number, generation time) followed by five optional
 * ones (accuracy, ordering, nonce, tsa, extensions). Encoding takes two passes:
 * recalculateContentSize sizes and sums each present component, then encodeContent writes them in
 * the same fixed order, and both reject a missing mandatory field. decodeContent reads the
 * mandatory fields in sequence, then peeks at the next tag to decide which optional fields are
 * present, stopping once the content length is used up. Ordering is written only when it differs
 * from the false default, and decoding restores a copy of that default when it is absent. Setters
 * return this so calls can be chained.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.math.BigInteger;

/**
 * The definition of a signed timestamped token with ASN.1 format.
 */
public class TSTInfo extends ASN1Sequence {

  /**
   * Ordering is compared with this value by equals() to decide whether to omit it when sizing and
   * encoding, and each instance starts with a clone of it rather than sharing the constant.
   */
  public static final ASN1Boolean ORDERING_DEFAULT = new ASN1Boolean(false);
  /**
   * These tags identify tsa and extensions on decode by equality with the peeked tag, and are
   * passed to their size, encode and decode calls; tsa is always called with true and extensions
   * with false as the second argument.
   */
  public static final Tag TSA_TAG = new Tag(2, 0);
  public static final Tag EXTENSIONS_TAG = new Tag(2, 1);

  /**
   * These prototypes are never stored in an instance; decodeContent only asks them whether the
   * next tag belongs to their type.
   */
  public static final Accuracy ACCURACY_PROTO = new Accuracy();
  public static final ASN1Boolean ORDERING_PROTO = new ASN1Boolean();
  public static final ASN1Integer NONCE_PROTO = new ASN1Integer();

  /**
   * The five mandatory components; sizing and encoding throw if any of them is null.
   */
  private ASN1Integer version;
  private TSAPolicyId policy;
  private MessageImprint messageImprint;
  private ASN1Integer serialNumber;
  private ASN1GeneralizedTime genTime;

  /**
   * Optional components; null means absent and nothing is sized or written for them.
   */
  private Accuracy accuracy;
  // default value
  private ASN1Boolean ordering = (ASN1Boolean) ORDERING_DEFAULT.clone();
  private ASN1Integer nonce;
  private GeneralName tsa;
  private Extensions extensions;

  /** Empty constructor */
  public TSTInfo() {
    super();
  }

  // //////////////////////////////////////////////////////////////
  // ////////////// Override Methods ////////////////////////////
  // //////////////////////////////////////////////////////////////
  
  @Override
  protected void recalculateContentSize(Encoder encoder) {
    // Sizes each present component in the same order and with the same presence rules as
    // encodeContent, so the total matches the bytes written. Each component is locked while it is
    // resized and its size read, so the two steps see the same state. Missing mandatory fields
    // raise a RuntimeException here, not the EncodingException thrown during encoding.
    int len = 0;
    
    if (this.version == null) {
      throw new RuntimeException(StringTable.get(19049));
    }
    synchronized(this.version) {
      this.version._recalculateSize(encoder);
      len += this.version.get_Size();
    }
    
    if (this.policy == null) {
      throw new RuntimeException(StringTable.get(76719));
    }
    synchronized(this.policy) {
      this.policy._recalculateSize(encoder);
      len += this.policy.get_Size();
    }
    
    if (this.messageImprint == null) {
      throw new RuntimeException(StringTable.get(76750));
    }
    synchronized(this.messageImprint) {
      this.messageImprint._recalculateSize(encoder);
      len += this.messageImprint.get_Size();
    }
    
    if (this.serialNumber == null) {
      throw new RuntimeException(StringTable.get(8329));
    }
    synchronized(this.serialNumber) {
      this.serialNumber._recalculateSize(encoder);
      len += this.serialNumber.get_Size();
    }
    
    if (this.genTime == null) {
      throw new RuntimeException(StringTable.get(76789));
    }
    synchronized(this.genTime) {
      this.genTime._recalculateSize(encoder);
      len += this.genTime.get_Size();
    }

    if (this.accuracy != null) {
      synchronized(this.accuracy) {
        this.accuracy._recalculateSize(encoder);
        len += this.accuracy.get_Size();
      }
    }
    
    if (this.ordering == null) {
      throw new RuntimeException(StringTable.get(76821));
    } 
    // DEFAULT
    if (!this.ordering.equals(ORDERING_DEFAULT)) {
      synchronized(this.ordering) {
        this.ordering._recalculateSize(encoder);
        len += this.ordering.get_Size();
      }
    }  
    
    
    if (this.nonce != null) {
      synchronized(this.nonce) {
        this.nonce._recalculateSize(encoder);
        len += this.nonce.get_Size();
      }
    }
    
    if (this.tsa != null) {
      synchronized(this.tsa) {
        // The tsa size is computed with TSA_TAG and the flag true, the same arguments
        // encodeContent uses, so the counted length matches what is written.
        this.tsa.recalculateSize(encoder, true, TSA_TAG);
        len += this.tsa.get_Size();
      }
    }
    
    if (this.extensions != null) {
      synchronized(this.extensions) {
        this.extensions.recalculateSize(encoder, false, EXTENSIONS_TAG);
        len += this.extensions.get_Size();
      }
    }

    // The sum of all present components becomes this sequence's content size.
    this.set_ContentSize(len);
  }

  @Override
  protected void encodeContent(Encoder encoder) throws EncodingException {
    // Components are written in a fixed order that decodeContent relies on, because it tells the
    // optional fields apart only by position and by the tag that follows.
    if (this.version == null) {
      throw new EncodingException(StringTable.get(19049));
    }
    this.version._encode(encoder);
    
    if (this.policy == null) {
      throw new EncodingException(StringTable.get(76719));
    }
    this.policy._encode(encoder);
    
    if (this.messageImprint == null) {
      throw new EncodingException(StringTable.get(76750));
    }
    this.messageImprint._encode(encoder);
    
    if (this.serialNumber == null) {
      throw new EncodingException(StringTable.get(8329));
    }
    this.serialNumber._encode(encoder);
    
    if (this.genTime == null) {
      throw new EncodingException(StringTable.get(76789));
    }
    this.genTime._encode(encoder);

    // Each optional field is skipped when null, matching the checks in recalculateContentSize.
    if (this.accuracy != null) 
      this.accuracy._encode(encoder);

    // The skip-when-default rule mirrors recalculateContentSize; if the two differed, the declared
    // content size would not match the written bytes.
    if (this.ordering == null) { 
      throw new EncodingException(StringTable.get(76821));
    }
    // DEFAULT
    if (!this.ordering.equals(ORDERING_DEFAULT)) 
      this.ordering._encode(encoder);
    
    if (this.nonce != null) 
      this.nonce._encode(encoder);

    if (this.tsa != null) 
      this.tsa.encode(encoder, true, TSA_TAG);

    if (this.extensions != null) 
      this.extensions.encode(encoder, false, EXTENSIONS_TAG);

  }

  @Override
  protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {

    // end marks where this sequence's content stops; after each optional field the decoder
    // position is checked against it to detect that no more fields follow.
    int start = decoder.getPosition();
    int end = start + contentSize;

    // Existing component objects are reused and decoded in place; only missing ones are created.
    // Mandatory fields are read without any tag check.
    if (this.version == null) this.version = new ASN1Integer();
    this.version._decode(decoder);

    if (this.policy == null) this.policy = new TSAPolicyId();
    this.policy._decode(decoder);

    if (this.messageImprint == null) this.messageImprint = new MessageImprint();
    this.messageImprint._decode(decoder);
    
    if (this.serialNumber == null) this.serialNumber = new ASN1Integer();
    this.serialNumber._decode(decoder);

    if (this.genTime == null) this.genTime = new ASN1GeneralizedTime();
    this.genTime._decode(decoder);

    // On an early end every remaining optional field is reset, so values left over from setters or
    // an earlier decode do not survive. For example, content ending right after genTime leaves
    // accuracy, nonce, tsa and extensions null and ordering a fresh false copy.
    if (decoder.getPosition() >= end) {
      this.accuracy = null;
      this.ordering = (ASN1Boolean) ORDERING_DEFAULT.clone();
      this.nonce = null;
      this.tsa = null;
      this.extensions = null;
      return;
    }
    
    // Presence is decided by whether the next tag matches the prototype's; on a mismatch accuracy
    // is cleared and the same tag is then tested against the next field.
    if (ACCURACY_PROTO.hasTag(decoder.peekTag())) {
      if (this.accuracy == null) this.accuracy = new Accuracy();
      this.accuracy._decode(decoder);
    } else {
      this.accuracy = null;
    }

    if (decoder.getPosition() >= end) {
      this.ordering = (ASN1Boolean) ORDERING_DEFAULT.clone();
      this.nonce = null;
      this.tsa = null;
      this.extensions = null;
      return;
    }
    
    // An existing ordering object is reused and overwritten; a new one is created only if the
    // field is null.
    if (ORDERING_PROTO.hasTag(decoder.peekTag())) {
      if (this.ordering == null) this.ordering = new ASN1Boolean();
      this.ordering._decode(decoder);
    } else {
      // When no BOOLEAN tag follows, ordering falls back to a copy of the default.
      this.ordering = (ASN1Boolean) ORDERING_DEFAULT.clone();
    }

    if (decoder.getPosition() >= end) {
      this.nonce = null;
      this.tsa = null;
      this.extensions = null;
      return;
    }

    // Version and serial number are already consumed at this point, so an INTEGER tag here can
    // only be the nonce.
    if (NONCE_PROTO.hasTag(decoder.peekTag())) {
      if (this.nonce == null) this.nonce = new ASN1Integer();
      this.nonce._decode(decoder);
    } else {
      this.nonce = null;
    }

    if (decoder.getPosition() >= end) {
      this.tsa = null;
      this.extensions = null;
      return;
    }

    // Tsa and extensions are recognized by direct tag equality instead of a prototype's hasTag.
    if (decoder.peekTag().equals(TSA_TAG)) {
      if (this.tsa == null) this.tsa = new GeneralName();
      this.tsa.decode(decoder, true, TSA_TAG);
    } else {
      this.tsa = null;
    }
    
    if (decoder.getPosition() >= end) {
      this.extensions = null;
      return;
    }
    
    // Extensions is the last field; no end check follows it.
    if (decoder.peekTag().equals(EXTENSIONS_TAG)) {
      if (this.extensions == null) this.extensions = new Extensions();
      this.extensions.decode(decoder, false, EXTENSIONS_TAG);
    } else {
      this.extensions = null;
    }
  }

  //
  // Debug information
  //
  @Override
  public void toString(String swNamespace, StringBuffer sb) {
    // Prints a header and then each field in encoding order, either with its label and its own
    // dump indented by the extended prefix, or with alternate text when it is null. Ordering is
    // printed even when it equals the default.
    sb.append( swNamespace + StringTable.get(76481));
    if (this.version != null) {
      sb.append( swNamespace + StringTable.get(18397));
      this.version.toString(swNamespace + StringTable.get(5110), sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(18409));
    }

    if (this.policy != null) {
      sb.append( swNamespace + StringTable.get(76498));
      this.policy.toString(swNamespace + StringTable.get(5110), sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76509));
    }

    if (this.messageImprint != null) {
      sb.append( swNamespace + StringTable.get(76527));
      this.messageImprint.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76546));
    }

    if (this.serialNumber != null) {
      sb.append( swNamespace + StringTable.get(5131));
      this.serialNumber.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(5148));
    }

    if (this.genTime != null) {
      sb.append( swNamespace + StringTable.get(76572));
      this.genTime.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76584));
    }

    if (this.accuracy != null) {
      sb.append( swNamespace + StringTable.get(76603));
      this.accuracy.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76616));
    }

    if (this.ordering != null) {
      sb.append( swNamespace + StringTable.get(76636));
      this.ordering.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76649));
    }

    if (this.nonce != null) {
      sb.append( swNamespace + StringTable.get(76669));
      this.nonce.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76679));
    }

    if (this.tsa != null) {
      sb.append( swNamespace + StringTable.get(76696));
      this.tsa.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(76704));
    }

    if (this.extensions != null) {
      sb.append( swNamespace + StringTable.get(18676));
      this.extensions.toString(swNamespace + StringTable.get(5110),  sb);
      sb.append('\n');
    } else {
      sb.append( swNamespace + StringTable.get(18691));
    }
  }

  // /////////////////////////////////////////////////////////////
  // ////////////// Accessor Methods ////////////////////////////
  // /////////////////////////////////////////////////////////////
  
  public TSTInfo setVersion(ASN1Integer number) {
    // Builds a new ASN1Integer from the argument's value instead of storing the argument itself,
    // so the field is a separate object from the one passed in.
    if (number == null) {
      throw new IllegalArgumentException(StringTable.get(18340));
    }
    this.version = new ASN1Integer(number.getValue());
    return this;
  }

  public TSTInfo setVersion(BigInteger number) {
    if (number == null) {
      throw new IllegalArgumentException(StringTable.get(18340));
    }
    this.version = new ASN1Integer(number);
    return this;
  }

  /**
   * Taking a primitive, this overload needs no null check.
   */
  public TSTInfo setVersion(long number) {
    this.version = new ASN1Integer(number);
    return this;
  }

  public ASN1Integer getVersion() {
    return this.version;
  }

  public TSTInfo setPolicy(ASN1ObjectIdentifier id) {
    if (id == null) {
      throw new IllegalArgumentException(StringTable.get(76449));
    }
    // Only the identifier's arc array is taken; a new TSAPolicyId is built from it.
    this.policy = new TSAPolicyId(id.getID());
    return this;
  }

  public TSTInfo setPolicy(int[] id) {
    if (id == null) {
      throw new IllegalArgumentException(StringTable.get(76449));
    }
    this.policy = new TSAPolicyId(id);
    return this;
  }

  public TSTInfo setPolicy(ASN1ObjectIdentifier id, int[] qualifier) {
    if (id == null || qualifier == null) {
      throw new IllegalArgumentException(StringTable.get(76449));
    }
    this.policy = new TSAPolicyId(id, qualifier);
    return this;
  }

  /**
   * Declares NumberFormatException, which can reach the caller from building the policy out of the
   * string.
   */
  public TSTInfo setPolicy(String id) throws NumberFormatException {
    if (id == null) {
      throw new IllegalArgumentException(StringTable.get(76449));
    }
    this.policy = new TSAPolicyId(id);
    return this;
  }

  public TSTInfo setPolicy(ASN1ObjectIdentifier id, String qualifier) throws NumberFormatException {
    if (id == null || qualifier == null) {
      throw new IllegalArgumentException(StringTable.get(76449));
    }
    this.policy = new TSAPolicyId(id, qualifier);
    return this;
  }

  public TSAPolicyId getPolicy() {
    return this.policy;
  }

  public TSTInfo setMessageImprint(MessageImprint messageImprint) {
    if (messageImprint == null) {
      throw new IllegalArgumentException(StringTable.get(76409));
    }
    // Stored by reference, unlike the integer fields, so later changes to the passed object show
    // up in this token.
    this.messageImprint = messageImprint;
    return this;
  }

  public MessageImprint getMessageImprint() {
    return this.messageImprint;
  }

  public TSTInfo setSerialNumber(ASN1Integer serialNumber) {
    if (serialNumber == null) {
      throw new IllegalArgumentException(StringTable.get(5007));
    }
    this.serialNumber = new ASN1Integer(serialNumber.getValue());
    return this;
  }

  public TSTInfo setSerialNumber(BigInteger serialNumber) {
    if (serialNumber == null) {
      throw new IllegalArgumentException(StringTable.get(5007));
    }
    this.serialNumber = new ASN1Integer(serialNumber);
    return this;
  }

  public TSTInfo setSerialNumber(long serialNumber) {
    this.serialNumber = new ASN1Integer(serialNumber);
    return this;
  }

  public ASN1Integer getSerialNumber() {
    return this.serialNumber;
  }

  public TSTInfo setGenTime(ASN1GeneralizedTime genTime) {
    if (genTime == null) {
      throw new IllegalArgumentException(StringTable.get(76376));
    }
    // Stored by reference, like messageImprint.
    this.genTime = genTime;
    return this;
  }

  public ASN1GeneralizedTime getGenTime() {
    return this.genTime;
  }

  public TSTInfo setAccuracy(Accuracy accuracy) {
    // Passing null here has the same effect as removeAccuracy.
    this.accuracy = accuracy;
    return this;
  }

  public Accuracy getAccuracy() {
    return this.accuracy;
  }

  public boolean hasAccuracy() {
    return (this.accuracy != null);
  }

  public TSTInfo removeAccuracy() {
    this.accuracy = null;
    return this;
  }

  public TSTInfo setOrdering(boolean ordering) {
    // A fresh object replaces the current one; setOrdering(false) yields a value equal to the
    // default, which is then left out of the encoding.
    this.ordering = new ASN1Boolean(ordering);
    return this;
  }

  public ASN1Boolean getOrdering() {
    return this.ordering;
  }

  public TSTInfo setNonce(ASN1Integer nonce) {
    // Copies the value into a new ASN1Integer, like setVersion and setSerialNumber.
    this.nonce = new ASN1Integer(nonce.getValue());
    return this;
  }

  public TSTInfo setNonce(BigInteger nonce) {
    this.nonce = new ASN1Integer(nonce);
    return this;
  }

  public TSTInfo setNonce(long nonce) {
    this.nonce = new ASN1Integer(nonce);
    return this;
  }

  public ASN1Integer getNonce() {
    return this.nonce;
  }

  public boolean hasNonce() {
    return (this.nonce != null);
  }

  public TSTInfo removeNonce() {
    this.nonce = null;
    return this;
  }

  public TSTInfo setTsa(GeneralName name) {
    // Stored by reference; null has the same effect as removeTsa.
    this.tsa = name;
    return this;
  }

  public GeneralName getTsa() {
    return this.tsa;
  }

  public boolean hasTsa() {
    return (this.tsa != null);
  }

  public TSTInfo removeTsa() {
    this.tsa = null;
    return this;
  }

  public TSTInfo setExtensions(Extensions extensions) {
    // Stored by reference; null has the same effect as removeExtensions.
    this.extensions = extensions;
    return this;
  }

  public Extensions getExtensions() {
    return this.extensions;
  }

  public boolean hasExtensions() {
    return (this.extensions != null);
  }
  
  public TSTInfo removeExtensions() {
    this.extensions = null;
    return this;
  }

  public void accept(PKIXTSPVisitor visitor) throws VisitorException {
    // Dispatches to the visitor's overload for this type.
    visitor.visit(this);
  }

}
