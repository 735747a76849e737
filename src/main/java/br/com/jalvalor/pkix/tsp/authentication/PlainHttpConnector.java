package br.com.jalvalor.pkix.tsp.authentication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implements a plain connector to TSAs using only HTTP and not using HTTP
 * Authentication.
 */
public class PlainHttpConnector extends HttpConnector {

	/**
	 * No credentials are added here; proxy settings still come from the base class.
	 */
	@Override
	protected HttpURLConnection openHttpConnection(URL tsaURL)
			throws IOException {
		return (HttpURLConnection) tsaURL.openConnection();
	}
}
