/*
 * Accepts candidate issuer entries that verify the fixed subject entry's signature, the mirror of
 * SignedByFilter.
 */
package br.com.jalvalor.pkix.x509.certstore;

public class SignsFilter extends SignatureFilter
{
    private final CertEntry subjectEntry;
        
    public SignsFilter(CertEntry subjectEntry)
    {
        this.subjectEntry = subjectEntry;
    }
        
    public boolean accepted(CertEntry issuerEntry)
    {
        return verify(issuerEntry, subjectEntry);
    }
}
