package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.Date;

/**
 * Repository of the CRLs referenced by CAdES signatures (complete-revocation-references), so a
 * signature whose values are not embedded can still be verified later.
 */
public interface IReferencedCRLRepository {

	/**
	 * Returns CRLs of the certificate's issuer that were valid at the given time, or null if
	 * there is none.
	 */
	X509CRLImpl[] getCrlsForCert(X509CertificateImpl certificate, Date validTime)
			throws ReferencedCRLRepositoryException;

	/**
	 * Returns the CRL a reference names.
	 */
	X509CRLImpl getReferencedCRL(ETSICrlValidatedID crlValidatedID) throws ReferencedCRLRepositoryException;

	/**
	 * Stores a CRL under its reference.
	 */
	void storeCRL(ETSICrlValidatedID crlValidatedID, X509CRLImpl crl) throws ReferencedCRLRepositoryException;
}
