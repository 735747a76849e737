package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSICertificateTrustTrees;
import br.com.jalvalor.ades.cades.signingpolicy.ETSINameConstraints;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Trust condition of a signature policy: the trust trees a certificate path must end at.
 */
public interface ITrustCondition {

	/**
	 * Returns the trust trees of the condition.
	 */
	ETSICertificateTrustTrees getTrustConditionRules();

	/**
	 * Returns name constraints applied on top of those of the trust points, or null.
	 */
	ETSINameConstraints getAdditionalNameConstraints();

	/**
	 * Returns the trust point that issued the certificate, or null.
	 */
	X509CertificateImpl getIssuer(X509CertificateImpl certificate);
}
