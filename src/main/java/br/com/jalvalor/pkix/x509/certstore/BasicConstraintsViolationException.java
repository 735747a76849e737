package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Denotes a {@link br.com.jalvalor.pkix.x509.certstore.ValidatorException}
 * that occurred because an violation to the <code>BasicConstraints</code>
 * extension was detected.
 *   
 */
public class BasicConstraintsViolationException extends ValidatorException {
   private final X509CertificateImpl cert;
   
   /**
    * Creates a <code>BasicConstraintsViolationException</code>.
    * @param cert
    */
   public BasicConstraintsViolationException(X509CertificateImpl cert) {
      // The message names the certificate by issuer DN and serial number, in the same form as the
      // not-CA exception.
      super(StringTable.lookup(77961) + cert.getIssuerDN() + StringTable.lookup(77756) + cert.getSerialNumber() + StringTable.lookup(33));
      this.cert = cert;
   }
   
   /**
    * Gets the offending certificate.
    */
   public X509CertificateImpl getCert() {
      return cert;
   }  
}
