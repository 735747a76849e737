/*
 * Serializable pair of digest bytes and the ReturnValue of the call that produced them, with a
 * toString that writes the bytes as a hex dump.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class DigestResult implements Serializable
{
  private byte[] data;
  private ReturnValue result;

  /**
   * Private, so code outside this class cannot call it directly.
   */
  private DigestResult(byte[] data, ReturnValue result)
  {
    this.data = data;
    this.result = result;
  }

  public byte[] getData()
  {
    return data;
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
   * prefix is deepened once before use, and the hex bytes go one level deeper still; a null data
   * array prints a fixed marker instead of a dump.
   */
  public void toString(StringBuffer b, String prefix)
  {
    b.append(StringTable.decode(141920));
    prefix += StringTable.decode(5110);
    if (data == null)
    {
      b.append(StringTable.decode(133659));
    }
    else
    {
      b.append(StringTable.decode(2032) + prefix + StringTable.decode(133670));
      HexTool.toHex(data, b, prefix + StringTable.decode(5110));
      b.append(prefix);
    }
    b.append(StringTable.decode(133587) + result + StringTable.decode(2270));
  }
}
