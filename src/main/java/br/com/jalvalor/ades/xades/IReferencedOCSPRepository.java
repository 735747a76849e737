package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.cades.ReferencedOCSPRepositoryException;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;

/**
 * Store of the OCSP responses a XAdES signature refers to (OCSPRef), keyed by the digest in the
 * reference.
 */
public interface IReferencedOCSPRepository {

	/**
	 * @return the response whose digest is digestValue, or null.
	 */
	OCSPResponse getReferencedOCSPResponse(byte[] digestValue) throws ReferencedOCSPRepositoryException;

	/**
	 * The digest key must be computed as for getReferencedOCSPResponse, or the stored response
	 * will not be found.
	 */
	void storeOCSPResponse(byte[] digestValue, OCSPResponse ocspResponse) throws ReferencedOCSPRepositoryException;
}
