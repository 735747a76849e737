package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.cades.SignerCertRepositoryException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Store of signer certificates, keyed by the certificate digest of the SigningCertificate
 * property.
 */
public interface ISignerCertificateRepository {

	/**
	 * @return the certificate whose digest is certDigest, or null.
	 */
	X509CertificateImpl getSignerCertificate(byte[] certDigest) throws SignerCertRepositoryException;

	/**
	 * Store under the digest found in SigningCertificate, so that getSignerCertificate finds it
	 * with the same bytes.
	 */
	void storeSignerCert(byte[] certDigest, X509CertificateImpl signerCert) throws SignerCertRepositoryException;
}
