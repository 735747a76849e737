package br.com.jalvalor.pkix.x509.certstore;

/**
 * Thrown when the policy tree of a chain cannot be built, for example when an explicit policy is
 * required and no valid policy remains.
 */
public class PolicyTreeException extends ValidatorException {

   private static final long serialVersionUID = 1L;

   /**
    * A subclass of ValidatorException, so a tree failure fails the chain like any other validation
    * step.
    */
   public PolicyTreeException(String message) {
      super(message);
   }
}
