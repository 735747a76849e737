package br.com.jalvalor.pkix.x509.certstore;

/**
 * Denotes a {@link ValidatorException} that occurred because the status of a certificate of the
 * chain (for example, its revocation) could not be confirmed as good.
 */
public class CertificateStatusInvalidException extends ValidatorException {

   private static final long serialVersionUID = 1L;

   /**
    * Always built with both a message and a cause; there is no message-only form.
    */
   public CertificateStatusInvalidException(String message, Throwable cause) {
      super(message, cause);
   }
}
