/*
 * Serializable result of a mechanism list query: an array of MechanismType values and the
 * ReturnValue.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GetMechanismListResult implements Serializable
{
  private MechanismType[] mechanisms;
  private ReturnValue result;

  public GetMechanismListResult(MechanismType[] mechanisms, ReturnValue result)
  {
    this.mechanisms = mechanisms;
    this.result = result;
  }

  public MechanismType[] getMechanisms()
  {
    return mechanisms;
  }

  public ReturnValue getResult()
  {
    return result;
  }

  public String toString()
  {
    StringBuffer b = new StringBuffer();
    toString(b, "");
    return b.toString();
  }
  
  /**
   * Each mechanism goes on its own line at the deepened prefix, tagged with its index, so an array
   * of two entries writes index 0 and then index 1. An empty array writes no entries but still
   * writes the trailing newline and prefix, while a null array writes a fixed marker.
   */
  public void toString(StringBuffer b, String prefix)
  {
    b.append(StringTable.decode(134296));
    prefix += StringTable.decode(5110);
    
    if (mechanisms == null)
    {
      b.append(StringTable.decode(134321));
    }
    else
    {
      for (int i = 0; i < mechanisms.length; i++)
      {
        b.append(StringTable.decode(2032) + prefix + StringTable.decode(134338) + i + StringTable.decode(-11712) + mechanisms[i]);
      }
      b.append(StringTable.decode(2032) + prefix);
    }

    b.append(StringTable.decode(134350) + result + StringTable.decode(2270));
  }
}
