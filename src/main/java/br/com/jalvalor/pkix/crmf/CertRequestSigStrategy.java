package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKeyInput;

import java.security.PublicKey;

/**
 * Signature POP strategy where the signature covers the certificate request
 * itself and is verified with the public key of its template.
 *
 */
public class CertRequestSigStrategy extends SignaturePOPStrategy {

    /**
     * Initiates the Signature POP strategy in which the certificate request
     * is signed with the private key matching the public key of its template.
     */
    public CertRequestSigStrategy() {
        // Type 0 is passed to the SignaturePOPStrategy constructor as this strategy's type.
        super(SignaturePOPStrategy.CERTIFICATE_REQUEST);
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.crmf.SignaturePOPStrategy#getSignatureInput(br.com.jalvalor.pkix.crmf.CRMFCertificateRequest, br.com.jalvalor.pkix.crmf.CRMFProviderConfiguration, br.com.jalvalor.pkix.crmf.POPVerificationParams)
     */
    @Override
    public byte[] getSignatureInput(final CRMFCertificateRequest certReq,
        final CRMFProviderConfiguration providerConfiguration,
        final POPVerificationParams popVerParam) throws CRMFException, EncodingException {

        // The signature covers the encoded certificate request as a whole.
        return certReq.getCertificateRequest().getBytes();
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.crmf.SignaturePOPStrategy#getPublicKey(br.com.jalvalor.pkix.crmf.CRMFCertTemplate)
     */
    @Override
    public PublicKey getPublicKey(final CRMFCertTemplate templ) throws CRMFException {
        // The verifying key is the public key of the request's own template.
        return templ.getPublicKey();
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.crmf.SignaturePOPStrategy#getPOPOSigningKeyInput(br.com.jalvalor.pkix.crmf.CRMFCertTemplate, br.com.jalvalor.pkix.crmf.CRMFProviderConfiguration)
     */
    @Override
    public POPOSigningKeyInput getPOPOSigningKeyInput(final CRMFCertTemplate templ, final CRMFProviderConfiguration providerConfiguration) {
        // This strategy supplies no POPOSigningKeyInput, so callers receive null.
        return null;
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.crmf.SignaturePOPStrategy#toString(java.lang.StringBuffer, java.lang.String)
     */
    @Override
    public void toString(final StringBuffer toStringResult, final String indent) {
        toStringResult.append(StringTable.decode(186120));
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.pkix.crmf.SignaturePOPStrategy#verify(br.com.jalvalor.pkix.crmf.CRMFCertTemplate, br.com.jalvalor.pkix.crmf.CRMFProviderConfiguration)
     */
    @Override
    public POPVerifyResult verify(final CRMFCertTemplate templ, final CRMFProviderConfiguration providerConfiguration) {
        // No check is made here; every call returns a result built with code 0.
        return new POPVerifyResult(POPVerifyResult.OK);
    }
}
