/*
 * Serializable result of a library information query that holds a CryptokiInformation and the
 * call's ReturnValue.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GetInfoResult implements Serializable
{
  private CryptokiInformation info;
  private ReturnValue result;

  public GetInfoResult(CryptokiInformation info, ReturnValue result)
  {
    this.info = info;
    this.result = result;
  }

  public CryptokiInformation getInfo()
  {
    return info;
  }

  /**
   * Named getReturnValue here, while every other result class shown names this getter getResult.
   */
  public ReturnValue getReturnValue()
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
   * The nested CryptokiInformation is rendered with prefix plus one indent step, so its lines sit
   * one level below this block; when info is null, a fixed marker takes its place.
   */
  public void toString(StringBuffer b, String prefix)
  {
    b.append(StringTable.decode(134547));
    
    if (info == null)
    {
      b.append(StringTable.decode(134566));
    }
    else
    {
      b.append(StringTable.decode(2032) + prefix + StringTable.decode(134578));
      info.toString(b, prefix + StringTable.decode(5110));
      b.append(StringTable.decode(2032) + prefix);
    }
    
    b.append(StringTable.decode(134350) + result + StringTable.decode(2270));
  }
}
