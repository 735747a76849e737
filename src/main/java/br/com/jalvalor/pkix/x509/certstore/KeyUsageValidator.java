package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;

/**
 * Checks that every issuer certificate of the chain below the trust anchor that has a
 * <code>KeyUsage</code> extension allows certificate signing (RFC 3280, 6.1.4 (n)).
 */
public class KeyUsageValidator implements CertChainValidator {

   public void validate(CertChain chain, CertificateValidationParams params) throws ValidatorException {
      // Starts at 1 and stops before the last entry, so neither the end certificate nor the trust
      // anchor is checked.
      for (int i = 1, mx = chain.size() - 1; i < mx; ++i) {
         CertEntry ent = chain.getEntry(i);
         X509KeyUsageExtension ku = (X509KeyUsageExtension) ent.getCert().getExtensions().
            getExtension(X509KeyUsageExtension.OID);
         // A certificate without the extension passes, since its key usage is not restricted.
         if (ku != null && !ku.isKeyCertSign()) {
            throw new ValidatorException("key usage of certificate " + ent.getCert().getIssuerDN()
               + ", " + ent.getCert().getSerialNumber() + " does not allow certificate signing");
         }
      }
   }
}
