package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Denotes a {@link ValidatorException} that occurred because a certificate of the chain is not
 * signed by the next certificate, its issuer.
 */
public class InvalidSignatureException extends ValidatorException {

   private static final long serialVersionUID = 1L;

   private final X509CertificateImpl cert;
   /**
    * The certificate whose public key did not verify the signature on cert.
    */
   private final X509CertificateImpl issuerCert;

   public InvalidSignatureException(X509CertificateImpl cert, X509CertificateImpl issuerCert) {
      // The message names the certificate by issuer and serial number, the pair that identifies
      // it, as IssuerSerialKey does.
      super("invalid signature on certificate " + cert.getIssuerDN() + ", " + cert.getSerialNumber());
      this.cert = cert;
      this.issuerCert = issuerCert;
   }

   public X509CertificateImpl getCert() {
      return cert;
   }

   public X509CertificateImpl getIssuerCert() {
      return issuerCert;
   }
}
