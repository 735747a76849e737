/*
 * Sends TSP requests with HTTP Basic credentials. The user name and password go once to a
 * connector built at construction, every HTTP connection is opened through it, and the request
 * bytes go out unwrapped.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import strings.StringDecoder;

/**
 * Implements TSP request authentication based on HTTP Basic Authentication
 * 
 */
public class BasicHttpAuthentication implements TSPRequestAuthentication {
	
	private AbstractHttpConnector httpConnector;

	public BasicHttpAuthentication(String username, String password) {
		httpConnector = new BasicAuthHttpConnector(username, password);
	}

	@Override
	public HttpURLConnection openConnectionTo(URL url) throws IOException {
		return httpConnector.openConnectionTo(url);
	}

	@Override
	public Socket openConnectionTo(InetSocketAddress socketAddress) {
		// Raw socket transport is not supported here, so callers must use the URL form of
		// openConnectionTo.
		throw new UnsupportedOperationException(StringDecoder.decode(241516));
	}

	@Override
	public byte[] encapsulateIt(TSPRequest tspRequest) throws TSPEncodingException {
		return tspRequest.getEncoded();
	}
}
