/*
 * Stateless Serializable flags object whose toString always returns one fixed table string.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class CryptokiInformationFlags implements Serializable
{
  public String toString()
  {
    return StringTable.decode(134823);
  }
  
}
