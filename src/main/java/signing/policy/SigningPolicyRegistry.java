/*
 * Models a registry as an ASN.1 SEQUENCE of an optional version integer that defaults to zero, a
 * list of policies and a next-update time. The version follows DEFAULT rules: it is written only
 * when it differs from zero, or when a zero version was read explicitly, and decoding records that
 * second case in explicitVersion. Sizing and encoding test the same condition, so the stored
 * length matches the bytes written. Decoding peeks at the first tag to decide whether a version is
 * present at all.
 */
package signing.policy;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class SigningPolicyRegistry extends ASN1Sequence
{
  
  
  public static final Version2 VERSION_DEFAULT = Version2.ZERO;
  /**
   * Empty integer used only as a tag template for spotting an explicit version while decoding.
   */
  public static final Version2 VERSION_PROTO = new Version2();

  /**
   * Copy of the version as decoded, or null if none was read, which lets a zero version that
   * appeared on the wire be written back instead of dropped.
   */
  private Version2 explicitVersion;
  /**
   * Starts as a clone, so that decoding into this object or changing it never alters the shared
   * ZERO constant.
   */
  private Version2 version = (Version2) VERSION_DEFAULT.clone();
  private SigningPolicyList policyInfos;
  private ASN1GeneralizedTime nextUpdate;
  
   
  /**
   * Example: a registry decoded without a version holds 0 with explicitVersion null, so both
   * halves of the test are false and only the list and time sizes are summed. After setVersion(2),
   * equals fails against the default and the version's size is added.
   */
  protected void recalculateContentSize (Encoder encoder)
  {
    int size = 0;
    
    if (version == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (19049)); }
    // the version is only counted when it differs from the default or was present explicitly
    if (! version.equals (VERSION_DEFAULT) || ((explicitVersion != null) && explicitVersion.equals (VERSION_DEFAULT)))
    { synchronized (version)
      { version._recalculateSize (encoder);
        size += version.get_Size();
      }
    }
    
    if (policyInfos == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (71967));
    }
    synchronized (policyInfos)
    { policyInfos._recalculateSize (encoder);
      size += policyInfos.get_Size();
    }
    
    if (nextUpdate == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (72003));
    }
    synchronized (nextUpdate)
    { nextUpdate._recalculateSize (encoder);
      size += nextUpdate.get_Size();
    }
    
    set_ContentSize (size);

  }
  
  protected void encodeContent (Encoder encoder) throws EncodingException
  {
    
    if (version == null)
    { throw new EncodingException (StringDecoder.StringTable.get (19049)); }
    // This condition must match the one in recalculateContentSize exactly, or the content length
    // would count bytes that are never written or miss bytes that are.
    if (! version.equals (VERSION_DEFAULT) || ((explicitVersion != null) && explicitVersion.equals (VERSION_DEFAULT)))
    { version._encode (encoder); }
    
    if (policyInfos == null)
    { throw new EncodingException (StringDecoder.StringTable.get (71967)); }
    policyInfos._encode (encoder);
    
    if (nextUpdate == null)
    { throw new EncodingException (StringDecoder.StringTable.get (72003)); }
    nextUpdate._encode (encoder);
    
  }
  
  protected void decodeContent (Decoder decoder, int length) throws DecodingException
  {
    
    // An INTEGER tag at this point means a version is present; otherwise the default is restored.
    // explicitVersion is assigned only in the first branch.
    if (VERSION_PROTO.hasTag (decoder.peekTag()))
    { if (version == null)
      { version = new Version2(); }
      version._decode (decoder);
      explicitVersion = (Version2) version.clone();
    }
    else
    { version = (Version2) VERSION_DEFAULT.clone(); }
    
    // The list and the time are reused when already present and created otherwise, then filled
    // from the decoder.
    if (policyInfos == null)
    { policyInfos = new SigningPolicyList(); }
    policyInfos._decode (decoder);
    
    if (nextUpdate == null)
    { nextUpdate = new ASN1GeneralizedTime(); }
    nextUpdate._decode (decoder);
    
  }
  
  
  /**
   * Appends a labelled, indented block for each non-null field and an absent marker for each null
   * one.
   */
  public void toString (String indent, StringBuffer buffer) 
  {
    buffer.append (indent+ StringDecoder.StringTable.get (71915));
    
    if (version != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (18397));
      version.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (18409)); }
    
    if (policyInfos != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (71928));
      policyInfos.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (71944)); }
    
    if (nextUpdate != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (-31487));
      nextUpdate.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (-31472)); }
    
  }
  
  /**
   * Copies the integer's value into a new Version2 rather than storing the argument.
   */
  public SigningPolicyRegistry setVersion (ASN1Integer value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (18340)); }
    version = new Version2 (value.getValue());
    return this;
  }
  
  public SigningPolicyRegistry setVersion (BigInteger value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (18340)); }
    version = new Version2 (value);
    return this;
  }
  
  /**
   * This overload needs no null check, because a primitive long cannot be null.
   */
  public SigningPolicyRegistry setVersion (long value) 
  {
    version = new Version2 (value);
    return this;
  }
  
  public Version2 getVersion ()
  { return version; }
  
  public SigningPolicyRegistry setPolicyInfos (SigningPolicyList value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (71878)); }
    policyInfos = value;
    return this;
  }
  public SigningPolicyList getPolicyInfos ()
  { return policyInfos; }
  
  
  public SigningPolicyRegistry setNextUpdate (ASN1GeneralizedTime value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (71842)); }
    nextUpdate = value;
    return this;
  }
  public ASN1GeneralizedTime getNextUpdate ()
  { return nextUpdate; }
  
  
  /**
   * Dispatches to visit(SigningPolicyRegistry).
   */
  public void accept (Visitor2 visitor) throws VisitorException
  { visitor.visit (this); }
  
}
