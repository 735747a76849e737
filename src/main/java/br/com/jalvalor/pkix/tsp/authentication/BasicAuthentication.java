/*
 * Adapts BasicAuthHttpConnector to TSPRequestAuthentication. URL connections go through that
 * connector, which applies proxy setup and the credential header. Socket connections are refused,
 * and requests are sent as their plain encoding with no wrapping.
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
 * Implementation of TSPRequestAuthentication that is useful to make requests to
 * TSAs using the basic HTTP authentication.
 *
 * @see TSPRequestAuthentication
 */
public class BasicAuthentication implements TSPRequestAuthentication {
    /**
     * Built once in the constructor and reused for every URL this instance opens.
     */
    private AbstractHttpConnector delegate;

    public BasicAuthentication(String username, String password) {
        delegate = new BasicAuthHttpConnector(username, password);
    }

    @Override
    public HttpURLConnection openConnectionTo(URL url) throws IOException {
        return delegate.openConnectionTo(url);
    }

    @Override
    public Socket openConnectionTo(InetSocketAddress location) {
        throw new UnsupportedOperationException(StringDecoder.StringTable.decode(241571));
    }

    @Override
    public byte[] encapsulateIt(TSPRequest tspRequest) throws TSPEncodingException {
        return tspRequest.getEncoded();
    }

}
