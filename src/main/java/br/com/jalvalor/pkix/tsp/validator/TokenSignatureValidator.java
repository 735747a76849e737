package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.cms.CMSMessageException;
import br.com.jalvalor.pkix.tsp.TSPToken;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Checks that the TSA certificate was valid at the time the token gives, and that the token's
 * signature verifies with it.
 */
public class TokenSignatureValidator extends TokenCertRelatedValidator {

	@Override
	protected void performValidation(TSPToken token, TokenValidatorParams params, X509Certificate signerCert)
			throws ValidatorException {
		try {
			// Validity is checked at the token's own generation time, not now, so an expired TSA
			// certificate still passes for older tokens.
			signerCert.checkValidity(token.getTokenInfo().getGenTime());
		} catch (CertificateException e) {
			throw new TokenSignatureException(TokenSignatureException.CERT_EXPIRED_OR_NOT_VALID_YET, e);
		}

		try {
			// Both CMS and JCA failures map to INVALID_SIGNATURE.
			token.getSignedMessage().verifySignature(signerCert);
		} catch (CMSMessageException e) {
			throw new TokenSignatureException(TokenSignatureException.INVALID_SIGNATURE, e);
		} catch (GeneralSecurityException e) {
			throw new TokenSignatureException(TokenSignatureException.INVALID_SIGNATURE, e);
		}
	}
}
