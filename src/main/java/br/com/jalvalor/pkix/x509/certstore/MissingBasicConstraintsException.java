package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Denotes a {@link ValidatorException} that occurred because an issuer certificate of the chain
 * has no <code>BasicConstraints</code> extension.
 */
public class MissingBasicConstraintsException extends ValidatorException {

   private static final long serialVersionUID = 1L;

   /**
    * The issuer certificate that lacks the extension, kept for callers to inspect.
    */
   private final X509CertificateImpl cert;

   public MissingBasicConstraintsException(X509CertificateImpl cert) {
      // The message names the certificate by issuer and serial number, the pair that identifies
      // it.
      super("missing basic constraints in certificate " + cert.getIssuerDN() + ", " + cert.getSerialNumber());
      this.cert = cert;
   }

   /**
    * Gets the certificate without the extension.
    */
   public X509CertificateImpl getCert() {
      return cert;
   }
}
