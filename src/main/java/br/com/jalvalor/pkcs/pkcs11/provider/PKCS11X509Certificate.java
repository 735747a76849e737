package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.X509CertificateObject;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

/**
 * An X.509 certificate read from the token, with the token object it came from.
 */
public class PKCS11X509Certificate extends X509CertificateImpl {

	/**
	 * Transient, so the token object is not serialized and is null after deserialization.
	 */
	private final transient X509CertificateObject certificateObject;

	public PKCS11X509Certificate(byte[] encoded, X509CertificateObject certificateObject) throws X509Exception {
		// The encoding goes to the parent first; if it throws X509Exception, no certificate is
		// made.
		super(encoded);
		this.certificateObject = certificateObject;
	}

	public X509CertificateObject getCertificateObject() {
		return certificateObject;
	}
}
