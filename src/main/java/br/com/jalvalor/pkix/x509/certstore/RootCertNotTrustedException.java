/*
 * Validation failure that carries the certificate whose chain is untrusted. Its message is built
 * from that certificate's issuer DN and serial number.
 */
package br.com.jalvalor.pkix.x509.certstore;

import stringdecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class RootCertNotTrustedException extends ValidatorException
{
    private final X509CertificateImpl cert;
    
    public RootCertNotTrustedException(X509CertificateImpl cert)
    {
        super(StringTable.get(78048) + cert.getIssuerDN() + StringTable.get(77756) + cert.getSerialNumber() + StringTable.get(33));
        this.cert = cert;
    }
        
    public X509CertificateImpl getCert()
    {
        return cert;
    }
}
