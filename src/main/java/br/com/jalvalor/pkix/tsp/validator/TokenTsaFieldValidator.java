/*
 * Compares the TSA name a token may carry with the subject of the certificate that signed it,
 * which performValidation receives as signerCert.
 */
package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.TSPTokenInfo;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.cert.X509Certificate;

/**
 * When the token names its TSA, the name must be a directory name equal to the subject of the
 * TSA certificate.
 */
public class TokenTsaFieldValidator extends TokenCertRelatedValidator {

	@Override
	protected void performValidation(TSPToken token, TokenValidatorParams params, X509Certificate signerCert)
			throws ValidatorException {
		TSPTokenInfo info = token.getTokenInfo();
		// A token without a TSA field passes with no further check.
		if (!info.hasTsa()) {
			return;
		}
		X509GeneralName tsa = info.getTsa();
		// Both the type code and the class are tested, so the cast below cannot fail; any other
		// name form is WRONG_CHOICE.
		if (tsa.getType() != X509GeneralName.DIRECTORY_NAME || !(tsa instanceof X509DirectoryName)) {
			throw new TokenTsaFieldException(TokenTsaFieldException.WRONG_CHOICE);
		}
		X509CertificateImpl signer;
		try {
			signer = new X509CertificateImpl(signerCert);
		} catch (X509Exception e) {
			throw new TokenTsaFieldException(TokenTsaFieldException.INTERNAL_ERROR);
		}
		// Uses equals on the name objects, so the match depends on how those name classes define
		// equality.
		if (!((X509DirectoryName) tsa).getName().equals(signer.getSubject())) {
			throw new TokenTsaFieldException(TokenTsaFieldException.MISMATCH_FIELD);
		}
	}
}
