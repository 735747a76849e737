package br.com.jalvalor.pkix.x509.certstore;

import java.util.Date;

/**
 * Denotes a {@link ValidatorException} that occurred because the chain is not valid yet: the
 * latest notBefore date of its certificates is still to come.
 */
public class NotValidYetException extends ValidatorException {

   private static final long serialVersionUID = 1L;

   /**
    * The latest notBefore of the chain, the moment the whole chain first becomes valid.
    */
   private final Date notBefore;

   public NotValidYetException(Date notBefore) {
      // The message carries the date as Date.toString prints it, in the default time zone.
      super("certificate chain not valid before " + notBefore);
      this.notBefore = notBefore;
   }

   /**
    * Gets the date the chain becomes valid.
    */
   public Date getNotBefore() {
      return notBefore;
   }
}
