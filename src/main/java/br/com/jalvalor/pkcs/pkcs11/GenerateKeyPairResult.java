/*
 * Serializable result of key-pair generation that holds the private and public key handles
 * together with the call's ReturnValue.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class GenerateKeyPairResult implements Serializable
{
  private Handle privateKeyHandle;
  private Handle publicKeyHandle;
  private ReturnValue result;
  
  /**
   * The private key handle comes first and the public key handle second, the reverse of the
   * template order that generateKeyPair takes.
   */
  public GenerateKeyPairResult(Handle privateKeyHandle, Handle publicKeyHandle, ReturnValue result)
  {
    this.privateKeyHandle = privateKeyHandle;
    this.publicKeyHandle = publicKeyHandle;
    this.result = result;
  }
  
  public Handle getPrivateKeyHandle()
  {
    return privateKeyHandle;
  }
  
  public Handle getPublicKeyHandle()
  {
    return publicKeyHandle;
  }
  
  public ReturnValue getResult()
  {
    return result;
  }

  public String toString()
  {
    // The handles and the result print through their own toString, or as "null" when absent.
    return StringTable.decode(133677) + privateKeyHandle + StringTable.decode(133718) + publicKeyHandle + StringTable.decode(133587) + result + StringTable.decode(2270);
  }
}
