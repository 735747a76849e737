/*
 * Holds the outcome of checking one signer: the certificate, signature bytes, date, description
 * and any error. setSignatureException is the only method that changes state; the other fields
 * keep their defaults and are exposed through getters.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.Date;

public class SignerRecord {    

    private X509CertificateImpl signerCertificate;
    private boolean isSignatureError = false;
    private Exception signatureException;
    private byte[] signature;
    private Date signatureDate;
    private String description;

    private SignerInformation signerInfo;

    public SignerRecord() {
    }

    public SignerInformation getSignerInfo() {
        return this.signerInfo;
    }

    public Exception getSignatureException() {
        return signatureException;
    }

    public boolean isSignatureError() {
        return isSignatureError;
    }

    public X509CertificateImpl getSignerCertificate() {
        return signerCertificate;
    }

    /**
     * Marks the record as failed and copies the exception's message into description; a null
     * exception throws here.
     */
    public void setSignatureException(Exception signatureException) {
        this.signatureException = signatureException;
        this.isSignatureError = true;
        this.description = signatureException.getMessage();
    }

    public byte[] getSignature() {
        return signature;
    }

    public Date getSignatureDate() {
        return signatureDate;
    }

    public java.lang.String getDescription() {
        return description;
    }
}
