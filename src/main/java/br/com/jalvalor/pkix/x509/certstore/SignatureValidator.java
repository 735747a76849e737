/*
 * Verifies a chain pair by pair, taking entry i+1 as the issuer of entry i, and throws at the
 * first failing signature.
 */
package br.com.jalvalor.pkix.x509.certstore;

public class SignatureValidator implements CertChainValidator
{
    public void validate(CertChain certChain, CertificateValidationParams params) throws ValidatorException
    {
        // Stopping before size() - 1 leaves the last entry without an issuer check, and a
        // one-entry chain runs no checks.
        for(int i = 0, iend = certChain.size() - 1; i < iend; i++)
        {
            CertEntry certEntry = certChain.getEntry(i);
            CertEntry issuerCertEntry = certChain.getEntry(i + 1);

            if (!SignatureFilter.verify(issuerCertEntry, certEntry))
            {
                throw new InvalidSignatureException(certEntry.getCert(), issuerCertEntry.getCert());
            } 
        }
    }
}
