package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509NameConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

/**
 * Checks the names of the certificates below each CA certificate that has a
 * <code>NameConstraints</code> extension: the subject name and the subject alternative names must
 * fall within the permitted subtrees and outside the excluded ones. Self-issued intermediate
 * certificates are not checked (RFC 3280, 6.1.3 (b) and (c)).
 */
public class NameConstraintsValidator implements CertChainValidator {

   public void validate(CertChain chain, CertificateValidationParams params) throws ValidatorException {
      // the trust anchor, at the end, is not a constraining certificate
      for (int i = 1, mx = chain.size() - 1; i < mx; ++i) {
         // Index 0 is the end certificate, which constrains no other certificate, so the loop
         // starts at 1.
         X509NameConstraintsExtension nc = (X509NameConstraintsExtension) chain.getCert(i).getExtensions().
            getExtension(X509NameConstraintsExtension.OID);
         if (nc == null) {
            continue;
         }
         // Checks every certificate below the constraining one, down to the end certificate at
         // index 0.
         for (int j = i - 1; j >= 0; --j) {
            CertEntry ent = chain.getEntry(j);
            // Self-issued certificates below are skipped, but the end certificate at index 0 is
            // always checked, even when it is self-issued.
            if (j > 0 && ent.isSelfIssued()) {
               continue;
            }
            X509CertificateImpl cert = ent.getCert();
            X509SubjectAltNameExtension san = (X509SubjectAltNameExtension) cert.getExtensions().
               getExtension(X509SubjectAltNameExtension.OID);
            // Without the extension, check gets null for the alternative names and can only test
            // the subject name.
            X509GeneralNameList altNames = san != null ? san.getNames() : null;
            if (!nc.check(cert.getSubjectDN(), altNames)) {
               throw new ValidatorException("names of certificate " + cert.getIssuerDN() + ", "
                  + cert.getSerialNumber() + " violate the name constraints of " + chain.getCert(i).getSubjectDN());
            }
         }
      }
   }
}
