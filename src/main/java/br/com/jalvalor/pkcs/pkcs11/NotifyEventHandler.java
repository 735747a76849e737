/*
 * Declares a one-method callback interface whose implementers supply a no-argument notification.
 */
package br.com.jalvalor.pkcs.pkcs11;

public abstract interface NotifyEventHandler
{
  public abstract void notifyEventOcurred();
}
