/*
 * Checked exception for a broken certificate chain; it can carry the issued certificate and the
 * one meant to have signed it, which callers read through the getters.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class InvalidCertificateChainException extends Exception
{
    private static final long  serialVersionUID = 2043321011470399466L;
    /**
     * Both certificate fields stay null under the four constructors that take no certificates.
     */
    private X509CertificateImpl signer;
    private X509CertificateImpl signed;

    public InvalidCertificateChainException()
    {
        super();
    }

    public InvalidCertificateChainException(String message)
    {
        super(message);
    }

    public InvalidCertificateChainException(Throwable cause)
    {
        super(cause);
    }

    public InvalidCertificateChainException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Sets no message, so getMessage returns null.
     */
    public InvalidCertificateChainException(X509CertificateImpl signed, X509CertificateImpl signer)
    {
        this.signed = signed;
        this.signer = signer;
    }

    public InvalidCertificateChainException(X509CertificateImpl signed, X509CertificateImpl signer, String message)
    {
        // This call must come first in the constructor, so the fields are set after it.
        this(message);
        this.signed = signed;
        this.signer = signer;
    }

    public X509CertificateImpl getSigned()
    {
        return signed;
    }

    public X509CertificateImpl getSigner()
    {
        return signer;
    }
}
