package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Checks the status (for example, the revocation) of a certificate, given its issuer.
 */
public interface CertificateStatusVerifier {

   /**
    * Returns normally when the certificate status is good.
    * @throws CertificateStatusException if the certificate is revoked or its status is unknown.
    */
   public void verifyCertStatus(X509CertificateImpl cert, X509CertificateImpl issuer)
      throws CertificateStatusException;
}
