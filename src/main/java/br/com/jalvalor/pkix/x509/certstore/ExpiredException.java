package br.com.jalvalor.pkix.x509.certstore;

import java.util.Date;

/**
 * Denotes a {@link ValidatorException} that occurred because the chain is no longer valid: the
 * earliest notAfter date of its certificates has passed.
 */
public class ExpiredException extends ValidatorException {

   private static final long serialVersionUID = 1L;

   private final Date notAfter;

   public ExpiredException(Date notAfter) {
      // The message carries the date as Date.toString prints it, in the default time zone.
      super("certificate chain expired on " + notAfter);
      this.notAfter = notAfter;
   }

   /**
    * Gets the date the chain expired.
    */
   public Date getNotAfter() {
      return notAfter;
   }
}
