package br.com.jalvalor.ades.cades;

import java.security.cert.X509Certificate;

/**
 * A certificate of the signer's path fails a check of the signature policy (validity, revocation, trust).
 */
public class SignerCertException extends SigningRulesException {

	private static final long serialVersionUID = 1L;

	private X509Certificate certificate;

	/**
	 * The certificate is stored as given, with no null check, and getCertificate returns that same
	 * object.
	 */
	public SignerCertException(X509Certificate certificate, String message) {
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
