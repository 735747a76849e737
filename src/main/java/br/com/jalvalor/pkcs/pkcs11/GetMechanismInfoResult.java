/*
 * Serializable result of a mechanism information query that holds a MechanismInformation and the
 * ReturnValue.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GetMechanismInfoResult implements Serializable
{
  private MechanismInformation info;
  private ReturnValue result;

  public GetMechanismInfoResult(MechanismInformation info, ReturnValue result)
  {
    this.info = info;
    this.result = result;
  }

  public MechanismInformation getInfo()
  {
    return info;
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
   * Output starts on a new line, and the result and info parts are each left out when null instead
   * of being shown as markers; info is rendered with the same prefix, not a deeper one.
   */
  public void toString(StringBuffer b, String prefix)
  {
    b.append(StringTable.decode(2032) + prefix + StringTable.decode(134245));
    
    if (result != null)
      b.append(prefix + StringTable.decode(134270) + result + StringTable.decode(2032));
    
    if (info != null)
    {
      b.append(prefix + StringTable.decode(134279));
      info.toString(b, prefix);
    }
    
    b.append(StringTable.decode(2032) + prefix + StringTable.decode(2270));
  }
}
