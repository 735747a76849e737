/*
 * Accepts subject entries whose signature verifies against the fixed issuer entry given at
 * construction.
 */
package br.com.jalvalor.pkix.x509.certstore;

public class SignedByFilter extends SignatureFilter
{
    private final CertEntry issuerEntry;
    
    public SignedByFilter(CertEntry issuerEntry)
    {
        this.issuerEntry = issuerEntry;
    }
        
    public boolean accepted(CertEntry subjectEntry)
    {
        return verify(issuerEntry, subjectEntry);
    }
}
