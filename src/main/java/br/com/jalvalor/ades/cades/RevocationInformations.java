package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.x509.X509CRLImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the X.509 Certificate Revocation Lists (crls) and the OCSP responses
 * so the API user can handle the revocation informations.
 */
public class RevocationInformations {

	private List crls = new ArrayList();
	private List ocsps = new ArrayList();

	/**
	 * Defaults to true. Only the flag constructor can turn it off, and isInfosFromAttributes
	 * reports it.
	 */
	private boolean addOcsp = true;

	public RevocationInformations() {
	}

	public RevocationInformations(boolean addOcsp) {
		this();
		this.addOcsp = addOcsp;
	}

	/**
	 * Retorna todas as listas de revogações de certificados inseridas.
	 * 
	 * @return Listas de revogação de certificados inseridas.
	 */
	public List getCrls() {
		// Returns the live list, not a copy, so callers can modify it directly and bypass the
		// duplicate check in addCrl.
		return crls;
	}

	/**
	 * Retorna todas as respostas OCSP inseridas.
	 * 
	 * @return todas as respostas OCSP inseridas.
	 */
	public List getOcsps() {
		return ocsps;
	}

	/**
	 * Adiciona certificate revocation lists.
	 * 
	 * @param crl
	 *            Certificate revocation list.
	 */
	public void addCrl(X509CRLImpl crl) {
		// Duplicates are skipped using equals, so adding the same CRL twice keeps one entry.
		if (!crls.contains(crl))
			crls.add(crl);
	}

	/**
	 * Adds an OCSP response
	 * 
	 * @param ocsp
	 */
	public void addOcsp(OCSPResponse ocsp) {
		// The contained response must be a BasicOCSPResponse, otherwise the cast throws
		// ClassCastException.
		addOcsp((BasicOCSPResponse) ocsp.getResponse());
	}


	/**
	 * Remove todas as listas de revogações de certificados inseridas.
	 */
	public void removeAllCRLs() {
		crls.clear();
	}

	public boolean isInfosFromAttributes() {
		return addOcsp;
	}

	/**
	 * Adds an OCSP response
	 * 
	 * @param ocsp
	 */
	public void addOcsp(BasicOCSPResponse ocsp) {
		// Duplicates are skipped using equals, so the list keeps insertion order without repeats.
		if (!ocsps.contains(ocsp)) {
			ocsps.add(ocsp);

		}
	}

}
