package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * The certificate chain does not reach a trust point of the signature policy. It carries the
 * trust points of the policy, so the caller can complete the chain and check it again.
 */
public class NotCompleteCertificateChainException extends Exception {

	private static final long serialVersionUID = 1L;

	private X509CertificateImpl[] trustedCerts;

	/**
	 * No message is set, so getMessage returns null. The array is kept as given, and
	 * getTrustedCerts returns that same array.
	 */
	public NotCompleteCertificateChainException(X509CertificateImpl[] trustedCerts) {
		super();
		this.trustedCerts = trustedCerts;
	}

	/**
	 * Returns the trust points of the policy that the chain should end at.
	 * 
	 * @return the trusted certificates
	 */
	public X509CertificateImpl[] getTrustedCerts() {
		return trustedCerts;
	}
}
