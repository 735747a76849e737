/*
 * Serializable pair of an object size, held as a long, and the ReturnValue of the size query.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GetObjectSizeResult implements Serializable
{
  private long size;
  private ReturnValue result;

  /**
   * Private, so code outside this class cannot call it directly.
   */
  private GetObjectSizeResult(long size, ReturnValue result)
  {
    this.size = size;
    this.result = result;
  }

  public long getSize()
  {
    return size;
  }

  public ReturnValue getResult()
  {
    return result;
  }

  public String toString()
  {
    return StringTable.decode(141935) + size + StringTable.decode(133587) + result + StringTable.decode(2270);
  }
}
