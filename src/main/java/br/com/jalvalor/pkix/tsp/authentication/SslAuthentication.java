/*
 * Authenticates to the TSA with a client certificate over SSL, for both HTTP and raw socket
 * transport. The constructor builds a tunnel connector and an HTTPS connector from the same
 * certificate and key, each with its own SSL context. Both transport methods delegate to them.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.sdk.device.CertificateAndKey;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Implements an SSL tunnel for transmission of the TSPRequest to the TSA
 * performing client authentication (mutual authentication).
 * 
 */
public class SslAuthentication implements TSPRequestAuthentication {

	private SocketConnector socketConnector;
	private HttpConnector httpConnector;

	public SslAuthentication(CertificateAndKey certificateAndKey)
			throws Exception {
		socketConnector = new SslTunnelConnector(certificateAndKey);
		httpConnector = new HttpsConnector(certificateAndKey);
	}

	public HttpURLConnection openConnectionTo(URL tsaURL) throws IOException {
		return httpConnector.openConnectionTo(tsaURL);
	}

	public Socket openConnectionTo(InetSocketAddress socketAddress)
			throws IOException {
		return socketConnector.openConnectionTo(socketAddress);
	}

	/**
	 * The request goes out unwrapped, since the client certificate at the SSL layer carries the
	 * authentication.
	 */
	public byte[] encapsulateIt(TSPRequest tspRequest)
			throws TSPEncodingException {
		return tspRequest.getEncoded();
	}
}
