package br.com.jalvalor.pkix.x509.certstore;

/**
 * Thrown by a {@link CertificateStatusVerifier} when a certificate is revoked or its status
 * cannot be found.
 */
public class CertificateStatusException extends Exception {

   private static final long serialVersionUID = 1L;

   public CertificateStatusException(String message) {
      super(message);
   }

   /**
    * Keeps the failure behind an unknown status, such as a failed lookup, as the cause.
    */
   public CertificateStatusException(String message, Throwable cause) {
      super(message, cause);
   }
}
