package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.util.ArrayList;
import java.util.List;

/**
 * List of CRLs.
 *
 * @see X509CRLImpl
 */
public class XMLCRLSet {
	/**
	 * CRLs are kept in insertion order; duplicates are allowed.
	 */
	private ArrayList crls = new ArrayList();

	/**
	 * Constructor by default.
	 */
	public XMLCRLSet() {
	}

	/**
	 * Adds a X509 CRL to this {@link XMLCRLSet}.
	 * @param crl X509 CRL to add.
	 */
	public void addCrl(X509CRLImpl crl) {
		crls.add(crl);
	}

	/**
	 * Gets the list of X509 CRLs for this {@link XMLCRLSet}.
	 * @return {@link ArrayList} of {@link X509CRLImpl} in this {@link XMLCRLSet}
	 */
	public ArrayList getCrlList() {
		// Returns the internal list itself, so changes to it affect this set.
		return crls;
	}

	/**
	 * Returns the X509CRLs of this {@link XMLCRLSet} for a given issuer Distinguished Name.
	 * @param name Issuer DN of CRLs.
	 * @return CRLs for the given DN.
	 */
	public List getCRLs(X509Principal name) {
		ArrayList subset = new ArrayList();

		for (int idx = 0; idx < crls.size(); idx++) {
			// Each issuer DN is cast to X509Principal before equals runs; an empty list comes back
			// when nothing matches.
			if (((X509Principal) ((X509CRLImpl) crls.get(idx))
					.getIssuerDN()).equals(name)) {
				subset.add(crls.get(idx));
			}
		}

		return subset;
	}

}
