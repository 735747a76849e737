package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.etsi.ETSIOCSPResponseID;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;

/**
 * Repository of the OCSP responses referenced by CAdES signatures (complete-revocation-references).
 */
public interface IReferencedOCSPRepository {

	/**
	 * Returns the OCSP response a reference names, or null if the repository does not hold it.
	 */
	BasicOCSPResponse getReferencedOCSPResponse(ETSIOCSPResponseID ocspResponseID)
			throws ReferencedOCSPRepositoryException;

	/**
	 * Stores an OCSP response under its reference.
	 */
	void storeOCSPResponse(ETSIOCSPResponseID ocspResponseID, BasicOCSPResponse ocspResponse)
			throws ReferencedOCSPRepositoryException;
}
