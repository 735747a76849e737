package br.com.jalvalor.pkix.ess;

import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import java.security.cert.X509Certificate;

/**
 * The signing certificate attribute value, version 1 ({@link ESSSigningCertificate}) or 2
 * ({@link ESSSigningCertificateV2}).
 */
public interface ISigningCertificate {

	/**
	 * Gets the certificate identifiers; the first one identifies the signing certificate.
	 */
	ESSCertificateID[] getCertIDs();

	/**
	 * Tells whether the given certificate is the signing certificate, the first one identified.
	 */
	boolean isSignerCert(X509Certificate certificate);

	/**
	 * Number of certificates identified.
	 */
	int chainSize();

	/**
	 * Issuer and serial number of the signing certificate, or null when the attribute does not
	 * carry them.
	 */
	ESSIssuerSerial getSignerIssuerESSIssuerSerial();

	/**
	 * The policies carried by the attribute value; hasPolicies tells whether there are any.
	 */
	X509PolicyInformation[] getPolicies();

	boolean hasPolicies();

	/**
	 * Returns nothing. The text goes into the given buffer, with indent as the prefix.
	 */
	void toString(StringBuffer buffer, String indent);
}
