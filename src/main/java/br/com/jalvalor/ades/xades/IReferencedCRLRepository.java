package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.cades.ReferencedCRLRepositoryException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.Date;

/**
 * Store of the CRLs a XAdES signature refers to (CRLRef), keyed by the digest in the reference.
 */
public interface IReferencedCRLRepository {

	/**
	 * @return the CRLs that cover certificate at validTime, or null.
	 */
	X509CRLImpl[] getCrlsForCert(X509CertificateImpl certificate, Date validTime) throws ReferencedCRLRepositoryException;

	/**
	 * @return the CRL whose digest is digestValue, or null.
	 */
	X509CRLImpl getReferencedCRL(byte[] digestValue) throws ReferencedCRLRepositoryException;

	/**
	 * Keyed by the same digest later passed to getReferencedCRL. Callers must use one digest
	 * algorithm for both storing and lookup.
	 */
	void storeCRL(byte[] digestValue, X509CRLImpl crl) throws ReferencedCRLRepositoryException;
}
