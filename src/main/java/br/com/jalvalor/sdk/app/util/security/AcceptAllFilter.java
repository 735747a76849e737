/*
 * CertificateFilter whose accept returns true for every certificate and never throws, so nothing
 * is filtered.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class AcceptAllFilter implements CertificateFilter {

	public AcceptAllFilter() {
		super();
	}

	public boolean accept(X509CertificateImpl cert) throws Exception {
		return true;
	}

}
