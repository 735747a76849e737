/*
 * Models an ASN.1 sequence of an integer version followed by an IV, built on the ASN1Sequence
 * encode and decode framework. Callers set both fields through the chainable setters before
 * encoding. recalculateContentSize sums the child sizes, encodeContent writes the children in
 * field order, and decodeContent reads them back in the same order, creating each child when it is
 * missing.
 */
package br.com.jalvalor.j128.rc2asn1;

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

public class RC2VersionParams extends ASN1Sequence 
{

  private ASN1Integer version;
  private IV iv;

  /**
   * Content size is the sum of each child's full encoded size, taken after the child recalculates
   * its own; a null field stops the calculation with an unchecked exception.
   */
  public void recalculateContentSize(Encoder aEncoder) 
  {
    int sizeCalc = 0;

    if (version == null) 
    {
      throw new RuntimeException("Campo version nao pode ser nulo");
    }

    // Holds the child's lock while its size is recomputed and read, so both steps see the same
    // state.
    synchronized (version) 
    {
      version._recalculateSize(aEncoder);
      sizeCalc += version.get_Size();
    }

    if (iv == null) 
    {
      throw new RuntimeException("Campo iv nao pode ser nulo");
    }

    synchronized (iv) 
    {
      iv._recalculateSize(aEncoder);
      sizeCalc += iv.get_Size();
    }

    set_ContentSize(sizeCalc);
  }

  public void encodeContent(Encoder aEncoder)
      throws EncodingException 
  {
    if (version == null) 
    {
      throw new EncodingException("Campo version nao pode ser nulo");
    }

    // Version must be written before iv, matching the order decodeContent reads them.
    version._encode(aEncoder);

    if (iv == null) 
    {
      throw new EncodingException("Campo iv nao pode ser nulo");
    }

    iv._encode(aEncoder);
  }

  public void decodeContent(Decoder aDecoder, int aLen)
      throws DecodingException 
  {
    // An existing child object is reused and overwritten; a missing one is created empty before
    // decoding.
    if (version == null) 
    {
      version = new ASN1Integer();
    }

    version._decode(aDecoder);

    if (iv == null) 
    {
      iv = new IV();
    }

    iv._decode(aDecoder);
  }

  public void toString(String tab, StringBuffer sb) 
  {
    sb.append(tab + "[seq RC2VersionParams : \n");

    if (version != null) 
    {
      sb.append(tab + "  version :");
      version.toString(tab + "  ", sb);
      sb.append('\n');
    }
    else 
    {
      sb.append(tab + "   version : null\n");
    }

    if (iv != null) 
    {
      sb.append(tab + "  iv :");
      iv.toString(tab + "  ", sb);
      sb.append('\n');
    }
    else 
    {
      sb.append(tab + "   iv : null\n");
    }
  }

  public RC2VersionParams setVersion(ASN1Integer aVersion) 
  {
    if (aVersion == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em version");
    }

    // Stores a new ASN1Integer built from the argument's value rather than keeping the caller's
    // object.
    version = new ASN1Integer(aVersion.getValue());
    return this;
  }

  public RC2VersionParams setVersion(BigInteger aVersion)
  {
    if (aVersion == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em version");
    }

    version = new ASN1Integer(aVersion);
    return this;
  }

  public RC2VersionParams setVersion(long aVersion)
  {
    version = new ASN1Integer(aVersion);
    return this;
  }

  public ASN1Integer getVersion() 
  {
    return version;
  }

  public RC2VersionParams setIv(IV aIv) 
  {
    if (aIv == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em iv");
    }

    // Unlike the other iv setters, keeps the caller's IV object itself, so it stays shared with
    // the caller.
    iv = aIv;
    return this;
  }

  public RC2VersionParams setIv(byte[] aIv)
  {
    if (aIv == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em iv");
    }

    iv = new IV(aIv);
    return this;
  }

  public RC2VersionParams setIv(ASN1Object aIv)
      throws EncodingException 
  {
    if (aIv == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em iv");
    }

    iv = new IV(aIv);
    return this;
  }

  public RC2VersionParams setIv(final ByteSource aIv)
  {
    if (aIv == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em iv");
    }

    iv = new IV(aIv);
    return this;
  }

  public IV getIv() 
  {
    return iv;
  }

  /**
   * Hands this node to the visitor's RC2VersionParams overload.
   */
  public void accept(RC2Visitor visitor) throws VisitorException 
  {
    visitor.visit(this);
  }

}
