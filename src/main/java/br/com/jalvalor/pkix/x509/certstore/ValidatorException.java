package br.com.jalvalor.pkix.x509.certstore;

/**
 * Thrown when a certificate chain does not pass a validation step. Subclasses tell which step
 * failed.
 */
public class ValidatorException extends Exception {

   private static final long serialVersionUID = 1L;

   public ValidatorException(String message) {
      super(message);
   }

   /**
    * Keeps the underlying failure as the cause, for errors raised while a step is being checked.
    */
   public ValidatorException(String message, Throwable cause) {
      super(message, cause);
   }
}
