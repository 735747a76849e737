package br.com.jalvalor.sdk.crl;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

/**
 * Storage for CRL points keyed by the identifier that CRLPointInfo derives from its URIs.
 */
public interface ICRLRepository {

	/**
	 * Obtém a lista de certificados revogados através do identificador
	 * 
	 * @param id
	 *            Identificador da LCR
	 * @return A lista de Certificados Revogados (LCR) instanciada ou NULL
	 *          quando não houver
	 */
	public CRLPointInfo getCRL(String id) throws CRLRepositoryException;

	/**
	 * Atualiza a lista de certificados revogados, inclusive a estrutura de urls
	 * 
	 * @param point
	 *            A estrutura da LCR
	 */
	public void updateCRL(CRLPointInfo point) throws CRLRepositoryException;

	/**
	 * Remove a estrutura do repositório
	 * 
	 * @param point
	 *            A Estrutura da LCR
	 */
	public void deleteCRL(CRLPointInfo point);

	/**
	 * Recarregar
	 * 
	 * @throws CRLRepositoryException
	 */
	public void reload() throws CRLRepositoryException;

	/**
	 * Obter a Lista de identificadores do repositório de LCRs
	 * 
	 * @return A lista de identificadores
	 */
	public String[] identifiers();

	/**
	 * Obtém o tamanho do repositório
	 */
	public int size();

	/**
	 * Returns the identifiers a certificate's CRLs would be stored under, or null when none can be
	 * derived.
	 */
	String[] getIdentifiers(X509CertificateImpl certificate);

	/**
	 * Returns the shared value stored under the given id, or null; CRLPointInfo uses it to share one
	 * CRL between the points read back from storage.
	 */
	CRLSharedValue getCRLSharedValue(String id);

}
