/*
 * Serializable pair of a found-object count and the ReturnValue of the search call, which toString
 * prints on one line.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class FindObjectsResult implements Serializable
{
  private int numObjects;
  private ReturnValue result;

  public FindObjectsResult(int numObjects, ReturnValue result)
  {
    this.numObjects = numObjects;
    this.result = result;
  }

  public int getNumObjects()
  {
    return numObjects;
  }

  public ReturnValue getResult()
  {
    return result;
  }

  public String toString()
  {
    // A null result prints as "null" through string concatenation.
    return StringTable.decode(134087) + numObjects +
            StringTable.decode(2535) + result + StringTable.decode(2270);
  }
}
