package br.com.jalvalor.pkix.tsp.authentication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Represents socket that connects with a TSA.
 */
public abstract class SocketConnector {

	/**
	 * Returns a socket already connected to the given address, ready for the TSP exchange.
	 */
	public abstract Socket openConnectionTo(InetSocketAddress socketAddress)
			throws IOException;
}
