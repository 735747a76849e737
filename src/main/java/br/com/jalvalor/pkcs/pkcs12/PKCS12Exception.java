/*
 * Exception type for PKCS#12 errors; it extends PKCS7MessageException, so code catching that type
 * also catches this one.
 */
package br.com.jalvalor.pkcs.pkcs12;

import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;

public class PKCS12Exception extends PKCS7MessageException {
   /**
    * Passes the message and nested exception unchanged to the superclass constructor.
    */
   public PKCS12Exception(String message, Exception nested) {
      super(message, nested);
   }

   public PKCS12Exception(String message) {
      super(message);
   }
}
