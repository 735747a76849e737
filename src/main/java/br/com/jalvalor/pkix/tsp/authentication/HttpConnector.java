/*
 * Opens HTTP connections to a TSA in three steps. Proxy host and port from the shared HTTP proxy
 * configuration are written into JVM-wide system properties keyed by the URL's protocol, then the
 * subclass opens the connection, and then a credentials header is set on it. Subclasses supply
 * only openHttpConnection.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import strings.StringDecoder;

/**
 * Base for HTTP connections to a TSA, applying the configured HTTP proxy
 * settings and proxy credentials.
 */
public abstract class HttpConnector {

	public HttpURLConnection openConnectionTo(URL tsaURL) throws IOException {
		setProxyProperties(tsaURL);
		HttpURLConnection openConnection = openHttpConnection(tsaURL);
		applyProxyAuth(openConnection, tsaURL);
		return openConnection;
	}

	private void applyProxyAuth(HttpURLConnection openConnection, URL tsaURL) {
		ProxyInformation proxyInformation = ProxyConfiguration.getInstance()
				.getProxyInformation(ProxyConfiguration.HTTP);
		String proxyCredentials = null;
		
		// Configured proxy credentials take precedence; otherwise two system properties named from
		// the lowercased protocol are used, and only when both are set.
		if (proxyInformation.isProxyAuthorization()) {
			proxyCredentials = proxyInformation.getProxyUserName()
					+ StringDecoder.decode(1345)
					+ proxyInformation.getProxyUserPassword();
		} else {

			String protocol = tsaURL.getProtocol().toLowerCase();
			if (System.getProperty(protocol + StringDecoder.decode(1599)) != null
					&& System.getProperty(protocol
							+ StringDecoder.decode(1588)) != null) {
				proxyCredentials = System.getProperty(protocol
						+ StringDecoder.decode(1588))
						+ StringDecoder.decode(1345)
						+ System.getProperty(protocol
								+ StringDecoder.decode(1599));
			}
		}

		// With no credentials found, no header is set; otherwise the value is a decoded prefix
		// plus Base64 of the joined credentials, encoded in the platform default charset.
		if (proxyCredentials != null) {
			String basicAuth = new String(Base64.base64Encode(proxyCredentials
					.getBytes()));
			openConnection.setRequestProperty(
					StringDecoder.decode(1347),
					StringDecoder.decode(1367) + basicAuth);
		}
	}

	private void setProxyProperties(URL tsaURL) {
		ProxyInformation proxyInformation = ProxyConfiguration.getInstance()
				.getProxyInformation(ProxyConfiguration.HTTP);
		if (proxyInformation != null && proxyInformation.isProxyConnection()) {
			String protocol = tsaURL.getProtocol().toLowerCase();
			// These process-wide properties persist for later connections; nothing is written when
			// no proxy connection is configured.
			System.setProperty(protocol + StringDecoder.decode(1323),
					proxyInformation.getProxyHost());
			System.setProperty(protocol + StringDecoder.decode(1334), ""
					+ proxyInformation.getProxyPort());
		}
	}

	protected abstract HttpURLConnection openHttpConnection(URL tsaURL)
			throws IOException;
}
