/*
 * Carries four required integers, for seconds, minutes, hours and days, as one ASN.1 sequence in
 * that fixed order. Sizing and encoding both walk the four fields in this order and fail if any is
 * unset, while decoding reads exactly four integers in this order into the fields. The overloaded
 * setters accept an ASN1Integer, a BigInteger or a long and each stores a new ASN1Integer, while
 * toString and accept follow the pattern of the other elements.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * All four fields start null, so a new instance cannot be sized or encoded until every setter has
 * been called or a decode has filled the fields.
 */
public class DeltaTime extends ASN1Sequence {

  /**
   * @br.com.jalvalor.asn1.element <DeltaTime deltaSeconds="ASN1Integer" deltaMinutes="ASN1Integer" deltaHours="ASN1Integer" deltaDays="ASN1Integer" >
   */

  @Override
  protected void recalculateContentSize(Encoder enc) {
    int localSize = 0;

    // A missing field here throws an unchecked RuntimeException. encodeContent reports the same
    // condition with a checked EncodingException that uses the same message key.
    if (deltaSeconds == null) throw new RuntimeException(StringTable.get(-1983));
    synchronized(deltaSeconds) {
      deltaSeconds._recalculateSize(enc);
      localSize += deltaSeconds.get_Size();
    }

    if (deltaMinutes == null) throw new RuntimeException(StringTable.get(-1946));
    synchronized(deltaMinutes) {
      deltaMinutes._recalculateSize(enc);
      localSize += deltaMinutes.get_Size();
    }

    if (deltaHours == null) throw new RuntimeException(StringTable.get(-1909));
    synchronized(deltaHours) {
      deltaHours._recalculateSize(enc);
      localSize += deltaHours.get_Size();
    }

    if (deltaDays == null) throw new RuntimeException(StringTable.get(-1874));
    synchronized(deltaDays) {
      deltaDays._recalculateSize(enc);
      localSize += deltaDays.get_Size();
    }

    // Content size is the sum of the four integers' encoded sizes; for instance, four integers of
    // 3 bytes each give 12.
    this.set_ContentSize(localSize);
  }

  @Override
  protected void encodeContent(Encoder enc) throws EncodingException {
    // The order seconds, minutes, hours, days must match decodeContent. The four integers carry no
    // tags that tell them apart, so the decoder assigns them purely by position.
    if (deltaSeconds != null) {
      deltaSeconds._encode(enc);
    } else {
      throw new EncodingException(StringTable.get(-1983));
    }

    if (deltaMinutes != null) {
      deltaMinutes._encode(enc);
    } else {
      throw new EncodingException(StringTable.get(-1946));
    }

    if (deltaHours != null) {
      deltaHours._encode(enc);
    } else {
      throw new EncodingException(StringTable.get(-1909));
    }

    if (deltaDays != null) {
      deltaDays._encode(enc);
    } else {
      throw new EncodingException(StringTable.get(-1874));
    }

  }

  @Override
  protected void decodeContent(Decoder dec, int maxlen) throws DecodingException {
    // maxlen is not consulted here. Exactly four integers are read in sequence, and an existing
    // ASN1Integer is decoded into rather than replaced.
    if (deltaSeconds == null) {
      deltaSeconds = new ASN1Integer();
    }
    deltaSeconds._decode(dec);

    if (deltaMinutes == null) {
      deltaMinutes = new ASN1Integer();
    }
    deltaMinutes._decode(dec);

    if (deltaHours == null) {
      deltaHours = new ASN1Integer();
    }
    deltaHours._decode(dec);

    if (deltaDays == null) {
      deltaDays = new ASN1Integer();
    }
    deltaDays._decode(dec);

  }

  private ASN1Integer deltaSeconds;

  private ASN1Integer deltaMinutes;

  private ASN1Integer deltaHours;

  private ASN1Integer deltaDays;

  @Override
  public void toString(String aIndent, StringBuffer aBuffer) {
    // Same layout as the other elements: a heading, then a labelled entry per field with a deeper
    // indent. A field gets the absent line only when it is null, which happens before it has been
    // set or decoded.
    aBuffer.append(aIndent + StringTable.get(-2156));
    if (deltaSeconds != null) {
      aBuffer.append(aIndent + StringTable.get(-2137));
      deltaSeconds.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-2120));
    }

    if (deltaMinutes != null) {
      aBuffer.append(aIndent + StringTable.get(-2096));
      deltaMinutes.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-2079));
    }

    if (deltaHours != null) {
      aBuffer.append(aIndent + StringTable.get(-2055));
      deltaHours.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-2040));
    }

    if (deltaDays != null) {
      aBuffer.append(aIndent + StringTable.get(-2018));
      deltaDays.toString(aIndent + StringTable.get(5110), aBuffer);
      aBuffer.append('\n');
    } else {
      aBuffer.append(aIndent + StringTable.get(-2004));
    }

  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaSeconds(ASN1Integer accessVar) {
    // Rejects null with IllegalArgumentException and stores a new ASN1Integer built from the
    // argument's value, so this instance never keeps the argument object itself.
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2194));
    deltaSeconds = new ASN1Integer(accessVar.getValue());
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaSeconds(BigInteger accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2194));
    deltaSeconds = new ASN1Integer(accessVar);
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaSeconds(long accessVar) {
    // The long overload needs no null check, and any long value, negative included, is stored as
    // given.
    deltaSeconds = new ASN1Integer(accessVar);
    return this;
  }

  /**
   * Returns the stored instance, not a copy, so changes made through it affect what this object
   * later encodes.
   */
  public ASN1Integer getDeltaSeconds() {
    return deltaSeconds;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaMinutes(ASN1Integer accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2232));
    deltaMinutes = new ASN1Integer(accessVar.getValue());
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaMinutes(BigInteger accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2232));
    deltaMinutes = new ASN1Integer(accessVar);
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaMinutes(long accessVar) {
    deltaMinutes = new ASN1Integer(accessVar);
    return this;
  }

  public ASN1Integer getDeltaMinutes() {
    return deltaMinutes;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaHours(ASN1Integer accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2268));
    deltaHours = new ASN1Integer(accessVar.getValue());
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaHours(BigInteger accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2268));
    deltaHours = new ASN1Integer(accessVar);
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaHours(long accessVar) {
    deltaHours = new ASN1Integer(accessVar);
    return this;
  }

  public ASN1Integer getDeltaHours() {
    return deltaHours;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaDays(ASN1Integer accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2303));
    deltaDays = new ASN1Integer(accessVar.getValue());
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaDays(BigInteger accessVar) {
    if (accessVar == null) throw new IllegalArgumentException(StringTable.get(-2303));
    deltaDays = new ASN1Integer(accessVar);
    return this;
  }

  /**
   * @param accessVar new value
   */
  public DeltaTime setDeltaDays(long accessVar) {
    deltaDays = new ASN1Integer(accessVar);
    return this;
  }

  public ASN1Integer getDeltaDays() {
    return deltaDays;
  }

  /**
   * Hands this object to the visitor's visit overload for DeltaTime.
   */
  public void accept(ETSElectronicSignaturePolicies88syntaxVisitor aVisitor) throws VisitorException {
    aVisitor.visit(this);
  }

}
