/*
 * Static entry point for choosing how a TSP request is authenticated: PKCS#7 or CMS signing of the
 * request, SSL client certificates, or HTTP Basic credentials. Each call builds a new instance.
 * Only the SSL variant declares a checked exception, because its SSL context is set up in the
 * constructor.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.sdk.device.CertificateAndKey;

public class TSPRequestAuthenticationFactory {

	private TSPRequestAuthenticationFactory() {
		/* Can't initialize */
	}

	public static TSPRequestAuthentication createPKCS7Encapsulation(
			CertificateAndKey certificateKey, String digestAlgorithm) {
		return new Pkcs7EncapsulationAuthentication(certificateKey,
				digestAlgorithm);
	}

	public static TSPRequestAuthentication createCMSEncapsulation(
			CertificateAndKey certificateKey, String digestAlgorithm) {
		return new CmsEncapsulationAuthentication(certificateKey,
				digestAlgorithm);
	}

	public static TSPRequestAuthentication createAuthenticationBySSL(
			CertificateAndKey certificateKey) throws Exception {
		return new SslAuthentication(certificateKey);
	}

	public static TSPRequestAuthentication createAuthenticationByBasicHttp(
			String username, String password) {
		return new BasicHttpAuthentication(username, password);
	}
}
