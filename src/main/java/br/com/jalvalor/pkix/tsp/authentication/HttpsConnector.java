/*
 * Opens HTTPS connections to a TSA that present the client certificate, using one SSLContext built
 * at construction and shared by every connection this connector opens.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements a HttpURLConnection using SSL and tunneling the HTTP request over
 * the SSL transport layer.
 * 
 */
public class HttpsConnector extends HttpConnector {

	private SslContextHolder sslContextHolder;

	public HttpsConnector(CertificateAndKey certificateAndKey)
			throws Exception {
		sslContextHolder = new SslContextHolder(certificateAndKey);
	}

	@Override
	protected HttpURLConnection openHttpConnection(URL tsaURL)
			throws IOException {
		// The URL must use https; any other scheme makes this cast fail with a ClassCastException.
		HttpsURLConnection sslConnection = (HttpsURLConnection) tsaURL
				.openConnection();
		sslConnection.setSSLSocketFactory(sslContextHolder.getFactory());
		return sslConnection;
	}
}
