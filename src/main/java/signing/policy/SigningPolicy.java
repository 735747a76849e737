/*
 * Models one policy entry as an ASN.1 SEQUENCE of a signing period, an optional revocation time, a
 * policy identifier, a URI string and a digest with its hash algorithm. Sizing, encoding and
 * decoding each walk these five children in the same fixed order, and that order must stay
 * identical in all three or the bytes will not round-trip. recalculateContentSize totals the child
 * sizes and records them with set_ContentSize, and encodeContent then writes those same children.
 * The setters reject null for every required child, and only the revocation time can be cleared.
 */
package signing.policy;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;

public class SigningPolicy extends ASN1Sequence
{
  
  
  /**
   * Empty time used only as a tag template: decodeContent asks it whether the next tag is a
   * GeneralizedTime, which tells an optional revocation date apart from the policy OID that would
   * otherwise come next.
   */
  public static final ASN1GeneralizedTime REVOCATION_DATE_PROTO = new ASN1GeneralizedTime();
  
  /**
   * Every child here except revocationDate is required; each is null until set or decoded, and
   * sizing or encoding a null one throws.
   */
  private SigningPeriod signingPeriod;
  private ASN1GeneralizedTime revocationDate;
  private ASN1ObjectIdentifier policyOID;
  private ASN1IA5String policyURI;
  private OtherHashAlgAndValue policyDigest;
  
   
  /**
   * Adds the freshly recalculated size of each child in wire order and stores the sum as this
   * sequence's content length, so children of sizes 10, none, 5, 20 and 40 give 75. A missing
   * required child throws a RuntimeException carrying a StringTable message instead of producing a
   * short length.
   */
  protected void recalculateContentSize (Encoder encoder)
  {
    int size = 0;
    
    if (signingPeriod == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (69010));
    }
    // Holding the child's lock across the recalculation and the size read keeps another thread
    // synchronized on the same child from changing its size between the two calls.
    synchronized (signingPeriod)
    { signingPeriod._recalculateSize (encoder);
      size += signingPeriod.get_Size();
    }
    
    // When the revocation date is absent it adds nothing, so the encoding simply leaves it out.
    if (revocationDate != null)
    { synchronized (revocationDate)
      { revocationDate._recalculateSize (encoder);
        size += revocationDate.get_Size();
      }
    }
    
    if (policyOID == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (70067));
    }
    synchronized (policyOID)
    { policyOID._recalculateSize (encoder);
      size += policyOID.get_Size();
    }
    
    if (policyURI == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (70101));
    }
    synchronized (policyURI)
    { policyURI._recalculateSize (encoder);
      size += policyURI.get_Size();
    }
    
    if (policyDigest == null)
    { throw new RuntimeException (StringDecoder.StringTable.get (70135));
    }
    synchronized (policyDigest)
    { policyDigest._recalculateSize (encoder);
      size += policyDigest.get_Size();
    }
    
    set_ContentSize (size);

  }
  
  /**
   * Writes the children in the same order that recalculateContentSize measured them. A null
   * required child raises the checked EncodingException here, matching the RuntimeException thrown
   * during sizing.
   */
  protected void encodeContent (Encoder encoder) throws EncodingException
  {
    
    if (signingPeriod == null)
    { throw new EncodingException (StringDecoder.StringTable.get (69010)); }
    signingPeriod._encode (encoder);
    
    if (revocationDate != null)
    { revocationDate._encode (encoder); };
    
    if (policyOID == null)
    { throw new EncodingException (StringDecoder.StringTable.get (70067)); }
    policyOID._encode (encoder);
    
    if (policyURI == null)
    { throw new EncodingException (StringDecoder.StringTable.get (70101)); }
    policyURI._encode (encoder);
    
    if (policyDigest == null)
    { throw new EncodingException (StringDecoder.StringTable.get (70135)); }
    policyDigest._encode (encoder);
    
  }
  
  /**
   * Reads the children in order, reusing existing child objects and creating them only when null.
   * The length argument is not consulted, because each child consumes its own bytes from the
   * decoder.
   */
  protected void decodeContent (Decoder decoder, int length) throws DecodingException
  {
    if (signingPeriod == null)
    { signingPeriod = new SigningPeriod(); }
    signingPeriod._decode (decoder);
    
    // Peeks at the tag without consuming it. If the tag is not a GeneralizedTime, the field is
    // cleared so that a date left over from an earlier decode or setter does not survive into this
    // one.
    if (REVOCATION_DATE_PROTO.hasTag (decoder.peekTag()))
    { if (revocationDate == null)
      { revocationDate = new ASN1GeneralizedTime(); }
      revocationDate._decode (decoder);
    }
    else
    { revocationDate = null; }
    
    if (policyOID == null)
    { policyOID = new ASN1ObjectIdentifier(); }
    policyOID._decode (decoder);
    
    if (policyURI == null)
    { policyURI = new ASN1IA5String(); }
    policyURI._decode (decoder);
    
    if (policyDigest == null)
    { policyDigest = new OtherHashAlgAndValue(); }
    policyDigest._decode (decoder);
    
  }
  
  
  /**
   * Appends a header, then a labelled block for each field with its child indented one level
   * further, or an absent marker in place of the block when that field is null, so printing a
   * partly built object never throws.
   */
  public void toString (String indent, StringBuffer buffer) 
  {
    buffer.append (indent+ StringDecoder.StringTable.get (69936));
    
    if (signingPeriod != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (68881));
      signingPeriod.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (68899)); }
    
    if (revocationDate != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (19893));
      revocationDate.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (19912)); }
    
    if (policyOID != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (69956));
      policyOID.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (69970)); }
    
    if (policyURI != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (69991));
      policyURI.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (70005)); }
    
    if (policyDigest != null)
    { buffer.append (indent+ StringDecoder.StringTable.get (70026));
      policyDigest.toString (indent+ StringDecoder.StringTable.get (5110), buffer);
      buffer.append ('\n');
    }
    else
    { buffer.append (indent+ StringDecoder.StringTable.get (70043)); }
    
  }
  
  /**
   * Stores the given object itself rather than a copy, so later changes to it show up in this
   * policy.
   */
  public SigningPolicy setSigningPeriod (SigningPeriod value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (68807)); }
    signingPeriod = value;
    return this;
  }
  public SigningPeriod getSigningPeriod ()
  { return signingPeriod; }
  
  
  /**
   * Accepts null, which has the same effect as removeRevocationDate.
   */
  public SigningPolicy setRevocationDate (ASN1GeneralizedTime value) 
  {
    revocationDate = value;
    return this;
  }
  
  public ASN1GeneralizedTime getRevocationDate ()
  { return revocationDate; }
  
  public boolean hasRevocationDate ()
  { return (revocationDate != null); }
  
  public SigningPolicy removeRevocationDate ()
  { revocationDate = null;
    return this; }
  
  
  public SigningPolicy setPolicyOID (ASN1ObjectIdentifier value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69901)); }
    // Stores a new identifier built from the argument's getID(), so the field does not share the
    // caller's object.
    policyOID = new ASN1ObjectIdentifier (value.getID());
    return this;
  }
  
  public SigningPolicy setPolicyOID (int [] arcs) 
  {
    if (arcs == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69901)); }
    policyOID = new ASN1ObjectIdentifier (arcs);
    return this;
  }
  
  /**
   * Builds the identifier from a base identifier extended by the given arcs, and both must be
   * non-null.
   */
  public SigningPolicy setPolicyOID (ASN1ObjectIdentifier subID, int [] arcs) 
  {
    if ((subID == null) || (arcs == null))
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69901)); }
    policyOID = new ASN1ObjectIdentifier (subID, arcs);
    return this;
  }
  
  /**
   * Builds the identifier from text; a NumberFormatException from that construction passes
   * through, as the throws clause declares.
   */
  public SigningPolicy setPolicyOID (String oid) throws NumberFormatException
  {
    if (oid == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69901)); }
    policyOID = new ASN1ObjectIdentifier (oid);
    return this;
  }
  
  public SigningPolicy setPolicyOID (ASN1ObjectIdentifier subID, String name) throws NumberFormatException
  {
    if ((subID == null) || (name == null))
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69901)); }
    policyOID = new ASN1ObjectIdentifier (subID, name);
    return this;
  }
  
  public ASN1ObjectIdentifier getPolicyOID ()
  { return policyOID; }
  
  
  /**
   * Wraps the string in a new IA5String, so every later read returns that wrapper and not the
   * caller's string.
   */
  public SigningPolicy setPolicyURI (String value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69866)); }
    policyURI = (value != null ? new ASN1IA5String (value) : null);
    return this;
  }
  public ASN1IA5String getPolicyURI ()
  { return policyURI; }
  
  
  public SigningPolicy setPolicyDigest (OtherHashAlgAndValue value) 
  {
    if (value == null)
    { throw new IllegalArgumentException (StringDecoder.StringTable.get (69828)); }
    // The digest object is kept as given, not copied.
    policyDigest = value;
    return this;
  }
  public OtherHashAlgAndValue getPolicyDigest ()
  { return policyDigest; }
  
  
  /**
   * Double-dispatch hook: because this is typed as SigningPolicy, the call resolves to
   * visit(SigningPolicy).
   */
  public void accept (Visitor2 visitor) throws VisitorException
  { visitor.visit (this); }
  
}
