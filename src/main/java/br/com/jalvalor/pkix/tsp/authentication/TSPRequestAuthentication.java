package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Represents authentication and encapsulation performed in a TSP request before
 * forwarding it to the TSA.
 * 
 */

public interface TSPRequestAuthentication {

	/**
	 * Opens an HTTP connection to the TSA with this method's transport and credentials applied.
	 */
	public HttpURLConnection openConnectionTo(URL tsaURL) throws IOException;

	public Socket openConnectionTo(InetSocketAddress socketAddress)
			throws IOException;

	/**
	 * Performs encapsulation in the TSR before forwarding it to the TSA.
	 */
	public byte[] encapsulateIt(TSPRequest tspRequest)
			throws TSPEncodingException;
}
