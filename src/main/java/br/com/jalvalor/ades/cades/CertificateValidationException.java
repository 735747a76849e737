package br.com.jalvalor.ades.cades;

import java.security.cert.X509Certificate;

/**
 * A certificate used to validate the signature (e.g. an OCSP responder's) is not valid at the time it was used.
 */
public class CertificateValidationException extends SigningRulesException {

	private static final long serialVersionUID = 1L;

	private X509Certificate certificate;

	/**
	 * The certificate is stored as given, with no null check, and getCertificate returns that same
	 * object.
	 */
	public CertificateValidationException(X509Certificate certificate, String message) {
		super(message);
		this.certificate = certificate;
	}

	/**
	 * Returns the certificate the failure is about.
	 * 
	 * @return the certificate
	 */
	public X509Certificate getCertificate() {
		return certificate;
	}
}
