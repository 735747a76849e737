package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPToken;

import java.security.cert.X509Certificate;

/**
 * Abstract class for token validators which are related to signer's certificate. 
 *
 * <p>
 * Contains standard procedure for TST which can be used in two modes:
 * <li> mode with certificate included in TST,
 * <li> TST itself without a certificate. Signer's certificate should be passed via validation parameters.
 * </p>
 */
public abstract class TokenCertRelatedValidator implements TokenValidator {
    
    @Override
    public final void validateToken(TSPToken token, TokenValidatorParams params) throws CertificateNotAvailableException, ValidatorException {
        X509Certificate signerCert;

        // try to extract signer certificate from signed data
        if ((signerCert = token.getSignerCertificate()) == null) {
            // if no signer certificate can be extracted from signed data,
            // try to get it from parameters
            signerCert = params.getSignerCertificate();
            // if certificate isn't supplied, throw exception
            if (signerCert == null) {
                // Thrown only when the token embeds no signer certificate and the parameters give
                // none either.
                throw new CertificateNotAvailableException();
            }
        }
        // The certificate taken from the token has priority over the one in the parameters.
        performValidation(token, params, signerCert);
    }
    
    /**
     * All subclasses should override this method and must not override the public method 
     * {@link #validateToken(TSPToken, TokenValidatorParams)}
     * 
     *  @param token source TST of {@link TSPToken} type
     *  @param params validation parameters
     *  @param signerCert signer's certificate included in TST or obtained via {@link TokenValidatorParams}
     */
    protected abstract void performValidation(TSPToken token, TokenValidatorParams params, X509Certificate signerCert) throws ValidatorException;
}
