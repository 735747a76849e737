package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;

/**
 * A message that carries a set of certificates and a set of CRLs.
 */
public interface CertificateContainerInterface {

	CertificateSet getCertificates();

	CertificateRevocationSet getCRLs();

	/**
	 * The setters take whole sets; the getters give the sets the message carries.
	 */
	void setCertificateSet(CertificateSet certificateSet);

	void setCertificateRevocationSet(CertificateRevocationSet revocationSet);
}
