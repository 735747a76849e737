package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Denotes a {@link br.com.jalvalor.pkix.x509.certstore.ValidatorException}
 * that occurred because an intermediate certificate is not marked as a CA
 * in its <code>BasicConstraints</code> extension.
 */
public class BasicConstraintsNotCaException extends ValidatorException {
   private final X509CertificateImpl cert;

   /**
    * Creates a <code>BasicConstraintsNotCaException</code> for the specified
    * certificate.
    * @param c
    */
   public BasicConstraintsNotCaException(X509CertificateImpl c) {
      // The message names the certificate by issuer DN and serial number.
      super(StringTable.lookup(77904) + c.getIssuerDN() + StringTable.lookup(77756) + c.getSerialNumber() + StringTable.lookup(33));
      this.cert = c;
   }
   
   /**
    * Gets the non-CA certificate.
    */
   public X509CertificateImpl getCert() {
      return cert;
   }  
}
