package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * SEQUENCE of four mandatory parts: version, digestAlgorithm, encapContentInfo and digest, encoded
 * in that order.
 */
public class DigestedData extends ASN1Sequence {
  
  private CMSVersion version; // M
  private DigestAlgorithmIdentifier digestAlgorithm; // M
  private EncapsulatedContentInfo encapContentInfo; // M
  private Digest digest; // M
  
  
  @Override
  protected void recalculateContentSize(Encoder enc) {
    // The content size is the sum of the sizes of the four children. Each child is re-sized before
    // its size is read.
    int result = 0;
    
    // A missing mandatory field makes sizing fail with an unchecked exception rather than produce
    // a short length.
    if (version == null)
      throw new RuntimeException(StringTable.decode(19049));
    // The lock is held across the resize and the size read, so another thread sizing the same
    // child cannot run between the two steps.
    synchronized (version) {
      version._recalculateSize(enc);
      result += version.get_Size();
    }
    
    if (digestAlgorithm == null)
      throw new RuntimeException(StringTable.decode(22801));
    synchronized (digestAlgorithm) {
      digestAlgorithm._recalculateSize(enc);
      result += digestAlgorithm.get_Size();
    }
    
    if (encapContentInfo == null)
      throw new RuntimeException(StringTable.decode(84369));
    synchronized (encapContentInfo) {
      encapContentInfo._recalculateSize(enc);
      result += encapContentInfo.get_Size();
    }
    
    if (digest == null)
      throw new RuntimeException(StringTable.decode(-26396));
    synchronized (digest) {
      digest._recalculateSize(enc);
      result += digest.get_Size();
    }
    
    // The encoder depends on this total matching the bytes that encodeContent writes later.
    set_ContentSize(result);
  }
    
  @Override
  protected void encodeContent(Encoder enc) throws 
      EncodingException {
    
    // The null checks here repeat the sizing checks because encoding can be called without a prior
    // resize. Here a missing field raises the checked EncodingException.
    if (version == null)
      throw new EncodingException(StringTable.decode(19049));
    version._encode(enc);
    
    if (digestAlgorithm == null)
      throw new EncodingException(StringTable.decode(22801));
    digestAlgorithm._encode(enc);
    
    if (encapContentInfo == null)
      throw new EncodingException(StringTable.decode(84369));
    encapContentInfo._encode(enc);
    
    if (digest == null)
      throw new EncodingException(StringTable.decode(-26396));
    digest._encode(enc);
    
  }
    
  /**
   * Children are decoded strictly in sequence order. The length argument is not used, so every
   * field must be present in the input.
   */
  @Override
  protected void decodeContent(Decoder dec, int length) throws DecodingException
    {
    
    // An existing child object is reused and decoded into. A fresh one is created only when the
    // field is unset.
    if (version == null)
      version = new CMSVersion();
    version._decode(dec);
    
    if (digestAlgorithm == null)
      digestAlgorithm = new DigestAlgorithmIdentifier();
    digestAlgorithm._decode(dec);
    
    if (encapContentInfo == null)
      encapContentInfo = new EncapsulatedContentInfo();
    encapContentInfo._decode(dec);
    
    if (digest == null)
      digest = new Digest();
    digest._decode(dec);
    
  }
    
  @Override
  public void toString(String ind, StringBuffer sb) {
    // Each field is printed on its own line with extra indentation. An unset field is printed with
    // a placeholder rather than being skipped.
    sb.append(ind + StringTable.decode(-21528));
    if (version != null) {
      sb.append(ind + StringTable.decode(18397));
      version.toString(ind + StringTable.decode(5110), sb);
      sb.append('\n');
    } else
      sb.append(ind + StringTable.decode(18409));
    if (digestAlgorithm != null) {
      sb.append(ind + StringTable.decode(22670));
      digestAlgorithm.toString(ind + StringTable.decode(5110), sb);
      sb.append('\n');
    } else
      sb.append(ind + StringTable.decode(22690));
    if (encapContentInfo != null) {
      sb.append(ind + StringTable.decode(84160));
      encapContentInfo.toString(ind + StringTable.decode(5110), sb);
      sb.append('\n');
    } else
      sb.append(ind + StringTable.decode(84181));
    if (digest != null) {
      sb.append(ind + StringTable.decode(-26425));
      digest.toString(ind + StringTable.decode(5110), sb);
      sb.append('\n');
    } else
      sb.append(ind + StringTable.decode(-26414));
  }
  

  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param version_
   * @return
   */
  public DigestedData setVersion(ASN1Integer version_) {
  	if(version_ == null) throw new IllegalArgumentException(StringTable.decode(18340));
    // Only the value of the integer is taken. The CMSVersion is built anew, so later changes to
    // the argument are not seen here.
    version = new CMSVersion(version_.getValue());
    return this;
  }

  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param version_
   */
  public DigestedData setVersion(BigInteger version_) {
  	if(version_ == null) throw new IllegalArgumentException(StringTable.decode(18340));
    this.version = new CMSVersion(version_);
    return this;
  }
  
  /**
   * @param version_
   * @return
   */
  public DigestedData setVersion(long version_) {
    // There is no null check because a primitive long cannot be null.
    this.version = new CMSVersion(version_);
    return this;
  }

  /**
   * This is a mandatory field. 
   * Value is expected to be not null. 
   * @return
   */
  public CMSVersion getVersion() {
    return version;
  }


  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param digestAlgorithm_
   * @return
   */
  public DigestedData setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm_) {
  	if(digestAlgorithm_ == null) throw new IllegalArgumentException(StringTable.decode(22455));
    // The argument is stored by reference, so changes the caller makes afterwards affect what is
    // encoded.
    this.digestAlgorithm = digestAlgorithm_;
    return this;
  }

  /**
   * This is a mandatory field. 
   * Value is expected to be not null. 
   * 
   * @return
   */
  public DigestAlgorithmIdentifier getDigestAlgorithm() {
    return digestAlgorithm;
  }


  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param encapContentInfo_
   * @return
   */
  public DigestedData setEncapContentInfo(EncapsulatedContentInfo encapContentInfo_) {
  	if(encapContentInfo_ == null) throw new IllegalArgumentException(StringTable.decode(84007));
    this.encapContentInfo = encapContentInfo_;
    return this;
  }

  /**
   * @return
   */
  public EncapsulatedContentInfo getEncapContentInfo() {
    return encapContentInfo;
  }
  
  
  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param digest_
   * @return
   */
  public DigestedData setDigest(Digest digest_) {
  	if(digest_ == null) throw new IllegalArgumentException(StringTable.decode(-26477));
    this.digest = digest_;
    return this;
  }

  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param diget Digest byte array value.
   */
  public DigestedData setDigest(byte []diget) {
  	if(diget == null) throw new IllegalArgumentException(StringTable.decode(-26477));
    this.digest = new Digest(diget);
    return this;
  }
  
  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param digest_
   */
  public DigestedData setDigest(ASN1Object digest_) throws EncodingException {
  	if(digest_ == null) throw new IllegalArgumentException(StringTable.decode(-26477));
    // Wrapping the object in a Digest can throw EncodingException, which this setter passes on to
    // the caller.
    this.digest = new Digest(digest_);
    return this;
  }

  /**
   * This is a mandatory field. 
   * It must not be null. 
   * 
   * @param digest_
   */
  public DigestedData setDigest(ByteSource digest_) {
  	if(digest_ == null) throw new IllegalArgumentException(StringTable.decode(-26477));
    this.digest = new Digest(digest_);
    return this;
  }

  /**
   * This is a mandatory field. 
   * Value is expected to be not null. 
   * @return
   */
  public Digest getDigest() {
    return digest;
  }
  
  
  public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
    visitor.visit(this);
  }

}
