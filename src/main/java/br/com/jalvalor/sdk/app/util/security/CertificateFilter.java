/*
 * Single-method test deciding whether a parsed certificate is accepted; it may throw.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public interface CertificateFilter {
	public boolean accept(X509CertificateImpl cert) throws Exception;
}
