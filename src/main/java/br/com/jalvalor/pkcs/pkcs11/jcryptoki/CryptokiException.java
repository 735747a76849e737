/*
 * Checked exception for token failures that can carry a return value or a nested cause. The
 * return-value and nested constructors append that value or cause to the message text.
 * getReturnValue is null for instances built by the other two constructors.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

public class CryptokiException extends Exception
{

  private ReturnValue returnValue;

  public CryptokiException(String message, ReturnValue returnValue)
  {
    super(message+StringTable.get(1705)+returnValue+StringTable.get(33));
    this.returnValue = returnValue;
  }

  public CryptokiException(ReturnValue returnValue)
  {
    this("",returnValue);
  }

  public CryptokiException(String message, Exception nested)
  {
    super(message+StringTable.get(1705)+nested+StringTable.get(33), nested);
  }
  
  public CryptokiException(String message) {
      super(message);
  }

  public ReturnValue getReturnValue()
  {
    return returnValue;
  }

  public Exception getNestedException()
  {
    // Only the nested constructor sets a cause, so for the other constructors this returns null.
    return (Exception)getCause();
  }
}
