package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.xades.signingpolicy.ETSICertificateTrustTrees;
import br.com.jalvalor.ades.xades.signingpolicy.ETSINameConstraints;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Trust rules of an XML signature policy for a kind of certificate (signer, time stamp).
 */
public interface ITrustCondition {

	/**
	 * Read by TrustConditionVerifier on every chain check, where its trust points are tried in
	 * list order.
	 */
	ETSICertificateTrustTrees getTrustConditionRules();

	ETSINameConstraints getAdditionalNameConstraints();

	/**
	 * @return the trust point that issued certificate, or null.
	 */
	X509CertificateImpl getIssuer(X509CertificateImpl certificate);
}
