/*
 * Uses the requester's certificate and key for TLS client authentication on both connection paths.
 * Sockets go through SocksSslConnector, which tunnels through a configured proxy when enabled, and
 * URLs go through HttpsConnector. Request bytes are sent unwrapped.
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

public class ProxiedSslAuthentication implements TSPRequestAuthentication {
    private HttpConnector httpConnector;
    private SocketConnector socketConnector;

    /**
     * Any failure while the connectors build their SSL setup from the key is thrown from this
     * constructor.
     */
    public ProxiedSslAuthentication(CertificateAndKey requesterKey) throws Exception {
        this.socketConnector = new SocksSslConnector(requesterKey);
        this.httpConnector = new HttpsConnector(requesterKey);
    }

    @Override
    public HttpURLConnection openConnectionTo(URL url) throws IOException {
        return this.httpConnector.openConnectionTo(url);
    }

    @Override
    public Socket openConnectionTo(InetSocketAddress serverAddress) throws IOException {
        return this.socketConnector.openConnectionTo(serverAddress);
    }

    @Override
    public byte[] encapsulateIt(TSPRequest tspRequest) throws TSPEncodingException {
        return tspRequest.getEncoded();
    }
}
