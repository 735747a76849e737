package br.com.jalvalor.pkix.x509.certstore;

/**
 * Thrown by a {@link PolicyTreeVisitor} to stop a walk over a policy tree.
 */
public class PolicyTreeVisitorException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * A checked exception. The visitors' execute methods catch it and rethrow its message as a
    * PolicyTreeException.
    */
   public PolicyTreeVisitorException(String message) {
      super(message);
   }

   public PolicyTreeVisitorException(String message, Throwable cause) {
      super(message, cause);
   }
}
