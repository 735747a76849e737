package br.com.jalvalor.sdk.app.util.net.multipart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Connections for the multipart upload, through the proxy the system is configured with (see
 * net.ProxyConfiguration) when the target host needs one.
 */
public class NetUtils {

	private static final int TIMEOUT = 60000;

	/**
	 * @return the HTTP proxy for the URL; null for a direct connection
	 */
	private Proxy getProxy(URL url) throws IOException {
		try {
			List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
			for (Proxy proxy : proxies) {
				// Only HTTP proxies with a socket address count. SOCKS and DIRECT entries are
				// skipped, so null means a direct connection.
				if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
					return proxy;
				}
			}
			return null;
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * @return whether the request to the URL goes through a proxy (and so names the whole URL)
	 */
	public boolean useProxy(URL url) throws IOException {
		return getProxy(url) != null;
	}

	/**
	 * Opens the socket the request is written to: to the proxy, or to the host of the URL (over
	 * TLS for https).
	 * 
	 * @param authentication the proxy credentials; the request itself carries them
	 */
	public Socket createSocket(URL url, PasswordAuthentication authentication) throws IOException {
		Proxy proxy = getProxy(url);
		Socket socket;
		if (proxy != null) {
			InetSocketAddress address = (InetSocketAddress) proxy.address();
			socket = new Socket();
			socket.connect(new InetSocketAddress(address.getHostName(), address.getPort()), TIMEOUT);
		} else {
			// Without an explicit port, the default port of the protocol is used (80 for http, 443
			// for https).
			int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
			if ("https".equalsIgnoreCase(url.getProtocol())) {
				// This socket connects as it is created, with no connect timeout. Only the read
				// timeout set below applies to it.
				SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(url.getHost(), port);
				SSLParameters parameters = sslSocket.getSSLParameters();
				// With HTTPS endpoint identification, the handshake checks the server certificate
				// against the URL host name. The handshake has not run yet, so the setting takes
				// effect.
				parameters.setEndpointIdentificationAlgorithm("HTTPS");
				sslSocket.setSSLParameters(parameters);
				socket = sslSocket;
			} else {
				socket = new Socket();
				socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT);
			}
		}
		// Every socket gets a 60 second read timeout, whichever path opened it.
		socket.setSoTimeout(TIMEOUT);
		return socket;
	}
}
