/*
 * Serializable result that holds saved operation-state bytes and the ReturnValue of the call that
 * returned them.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GetOperationStateResult implements Serializable
{
  private byte[] state;
  private ReturnValue result;

  public GetOperationStateResult(byte[] state, ReturnValue result)
  {
    this.state = state;
    this.result = result;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public byte[] getState()
  {
    return state;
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
   * prefix is deepened once at the start and the hex dump is written at that prefix, one level
   * shallower than the level DigestResult uses for its bytes; a null state prints a fixed marker
   * instead.
   */
  public void toString(StringBuffer b, String prefix)
  {
    b.append(StringTable.decode(141990));
    prefix += StringTable.decode(5110);

    if (state == null)
    {
      b.append(StringTable.decode(142016));
    }
    else
    {
      b.append(StringTable.decode(2032) + prefix + StringTable.decode(142028));
      HexTool.toHex(state, b, prefix);
      b.append(prefix + StringTable.decode(2078) + prefix);
    }

    b.append(StringTable.decode(142037) + result + StringTable.decode(2270));
  }
}
