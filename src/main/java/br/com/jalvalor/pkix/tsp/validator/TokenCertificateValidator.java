package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.certstore.CertChain;
import br.com.jalvalor.pkix.x509.certstore.CertChainSet;
import br.com.jalvalor.pkix.x509.certstore.CertStore;

import java.security.cert.X509Certificate;

/**
 * Checks the TSA certificate: it must be meant for time stamping (extended key usage) and lead,
 * through the certificates the token carries, to a trust anchor. The anchor is the TSA
 * certificate itself when the caller has marked it trusted; certificates carried by the token are
 * never anchors. The chain found is kept for {@link #getChain()}.
 */
public class TokenCertificateValidator extends TokenCertRelatedValidator {

	private CertChain chain;

	@Override
	protected void performValidation(TSPToken token, TokenValidatorParams params, X509Certificate signerCert)
			throws ValidatorException {
		// Cleared first, so a failed validation never leaves the chain of an earlier one for
		// getChain.
		chain = null;
		boolean timeStamping;
		try {
			// An extended key usage that cannot be read fails the same way as one without time
			// stamping.
			timeStamping = TSPToken.checkExtendedKeyUsage(signerCert);
		} catch (TSPDecodingException e) {
			throw new TokenCertificateException(TokenCertificateException.WRONG_EXTENDED_KEY_USAGE, e);
		}
		if (!timeStamping) {
			throw new TokenCertificateException(TokenCertificateException.WRONG_EXTENDED_KEY_USAGE);
		}

		CertChainSet chains;
		try {
			X509CertificateImpl signer = new X509CertificateImpl(signerCert);
			CertStore store = new CertStore();
			// The TSA certificate is the only possible anchor, and only when the caller marked it
			// trusted.
			store.add(signer, params.isSignerCertificateTrusted());
			CertificateSet certSet = token.getCertificateSet();
			if (certSet != null) {
				X509Certificate[] certs = certSet.getCertificates();
				for (int i = 0; certs != null && i < certs.length; i++) {
					X509CertificateImpl cert = new X509CertificateImpl(certs[i]);
					// Carried certificates are added untrusted, so none of them can end a chain as
					// an anchor.
					store.add(cert, false);
				}
			}
			// Chains are built from the TSA certificate, which is looked up by its issuer and
			// serial number.
			chains = store.getCertChains(signer.getIssuerX500Principal(), signer.getSerialNumber());
		} catch (X509Exception e) {
			throw new TokenCertificateException(TokenCertificateException.CERTIFICATE_NOT_TRUSTED, e);
		}

		// When no chains are found the list is empty, and the method ends with
		// CERTIFICATE_NOT_TRUSTED.
		CertChain[] found = chains == null ? new CertChain[0] : chains.getChains();
		for (int i = 0; i < found.length; i++) {
			// The first valid chain is kept; later ones are not examined.
			if (found[i].isValid()) {
				chain = found[i];
				return;
			}
		}
		throw new TokenCertificateException(TokenCertificateException.CERTIFICATE_NOT_TRUSTED);
	}

	/**
	 * @return the chain of the TSA certificate found by the last validation, or null
	 */
	public CertChain getChain() {
		return chain;
	}
}
