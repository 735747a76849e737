/*
 * Opens a plain socket to a TSA, routed through a SOCKS proxy when the shared configuration asks
 * for one and direct otherwise. When proxy credentials are configured, they are installed as the
 * JVM-wide default Authenticator just before connecting.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;

/**
 * Implements a plain socket connection to a TSA. Does not implement local
 * authentication mechanisms.
 * 
 */
public class ProxySocketConnector extends SocketConnector {

	@Override
	public Socket openConnectionTo(InetSocketAddress socketAddress)
			throws IOException {
		Proxy socksProxy = createSocksProxy();

		Socket socket;
		if (socksProxy != null) {
			socket = new Socket(socksProxy);
		} else {
			socket = new Socket();
		}

		// Installed before connect because the SOCKS handshake happens inside connect. The
		// Authenticator stays set for all later connections in the process, and when no
		// authorization is configured any earlier default is left in place.
		configureProxyAuth();
		// Open the TSP virtual connection to the socket server
		socket.connect(socketAddress);
		return socket;
	}

	private void configureProxyAuth() {
		final ProxyInformation proxyInfo = ProxyConfiguration.getInstance()
				.getProxyInformation(ProxyConfiguration.SOCKS);
		if (proxyInfo.isProxyAuthorization()) {
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(proxyInfo
							.getProxyUserName(), proxyInfo
							.getProxyUserPassword().toCharArray());
				}
			});
		}
	}

	private Proxy createSocksProxy() {
		Proxy socksProxy = null;

		ProxyInformation proxyInformation = ProxyConfiguration.getInstance()
				.getProxyInformation(ProxyConfiguration.SOCKS);
		// Returns null when no proxy connection is configured, which makes the caller open a
		// direct socket.
		if (proxyInformation.isProxyConnection()) {
			InetSocketAddress inetSocketAddress = new InetSocketAddress(
					proxyInformation.getProxyHost(), proxyInformation
							.getProxyPort());

			socksProxy = new Proxy(Proxy.Type.SOCKS, inetSocketAddress);
		}
		return socksProxy;
	}
}
