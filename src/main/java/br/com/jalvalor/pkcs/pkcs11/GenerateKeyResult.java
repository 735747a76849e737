/*
 * Serializable result of a call that yields a single key handle, together with its ReturnValue;
 * generateKey, unwrapKey and deriveKey in CryptokiFunctionsFilter all return this type.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GenerateKeyResult implements Serializable
{
  private Handle keyHandle;
  private ReturnValue result;

  public GenerateKeyResult(Handle keyHandle, ReturnValue result)
  {
    this.keyHandle = keyHandle;
    this.result = result;
  }

  public Handle getKeyHandle()
  {
    return keyHandle;
  }

  public ReturnValue getResult()
  {
    return result;
  }

  public String toString()
  {
    return StringTable.decode(133557) + keyHandle + StringTable.decode(133587) + result + StringTable.decode(2270);
  }
}
