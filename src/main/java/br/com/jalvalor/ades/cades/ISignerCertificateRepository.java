package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Repository of signer certificates, found by the signing-certificate attribute of a signature
 * that does not carry the certificate itself.
 */
public interface ISignerCertificateRepository {

	/**
	 * Returns the certificate the attribute names, or null if the repository does not hold it.
	 */
	X509CertificateImpl getSignerCertificate(ISigningCertificate signingCertificate)
			throws SignerCertRepositoryException;

	/**
	 * Stores the signer certificate under the attribute that names it.
	 */
	void storeSignerCert(ISigningCertificate signingCertificate, X509CertificateImpl signerCert)
			throws SignerCertRepositoryException;
}
