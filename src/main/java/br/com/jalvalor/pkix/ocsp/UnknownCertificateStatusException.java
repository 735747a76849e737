package br.com.jalvalor.pkix.ocsp;

/**
 * The responder does not know the certificate, and unknown is not to be taken as revoked.
 */
public class UnknownCertificateStatusException extends OCSPException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is fixed, as the exception carries no certificate details.
	 */
	public UnknownCertificateStatusException() {
		super("the responder does not know the status of the certificate");
	}
}
