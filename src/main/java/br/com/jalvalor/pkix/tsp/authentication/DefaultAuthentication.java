/*
 * Base TSPRequestAuthentication, used on its own and extended by the signed variants. URL
 * connections go through PlainHttpConnector and socket connections through ProxySocketConnector.
 * Requests are sent as their own encoding with no wrapping. The signed subclasses shown override
 * only encapsulateIt and keep these connectors.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Default implementation for TSP connection
 *
 * @see TSPRequestAuthentication
 */
public class DefaultAuthentication implements TSPRequestAuthentication {
    /**
     * Both connectors are created once per instance and reused for every connection it opens.
     */
    private HttpConnector httpConnector;
    private SocketConnector socketConnector;

    public DefaultAuthentication() {
        this.socketConnector = new ProxySocketConnector();
        this.httpConnector = new PlainHttpConnector();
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
