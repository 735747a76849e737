/*
 * Creates client sockets for RMI that complete an SSL handshake before they are returned. Each
 * call reads the shared settings from SSLRMIClientConfigurator, applies them to a new SSLSocket
 * when they exist, and starts the handshake. Any failure along the way is reported as an
 * IOException.
 */
package br.com.jalvalor.net;

import br.com.jalvalor.ssl.SSLSocket;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 *  Secure socket factory for RMI clients.
 */
public class SSLRMIClientSocketFactory implements RMIClientSocketFactory, Serializable
{
	/**
	 *  Constructor of RMI client socket factory.
	 */
	public SSLRMIClientSocketFactory() throws IOException
	{
	}


	/**
	 *  Factory method to create sockets.
	 */
	public Socket createSocket(String host, int port) throws IOException
	{
            SSLSocket socket = null;

            try
		{
			// Read on every call, so configurator changes affect sockets made afterwards; with no
			// config, the socket handshakes with its own defaults.
			SSLRMISocketConfig config = SSLRMIClientConfigurator.getSSLRMISocketConfig();
			
            socket = new SSLSocket(host, port);

            if (config != null)
            {
            	socket.setCiphersuiteList(config.getCiphersuiteList());
		    	socket.setCompressionMethodList(config.getCompressionMethodList());
		    	socket.setOwnCertificateList(config.getOwnCertificateList());
		    	socket.setCACertificateList(config.getCACertificateList());

		    	if (config.getProviderConfiguration() != null)
		    		socket.setProviderConfiguration(config.getProviderConfiguration());
		    	
		    	socket.setfullHandshakeRequired(config.getfullHandshakeRequired());

		    	socket.addSSLCertificationListener(config.getSSLCertificationListener());

		    	// A timeout of zero or less is not applied, which leaves the socket's own timeout.
		    	if (config.getSslSocketTimeout() > 0)
		    		socket.setSoTimeout(config.getSslSocketTimeout());

		    	socket.addSSLHandshakeListener(config.getSSLHandshakeListener());
            }

            // The handshake runs here, so connection and certificate errors surface from
            // createSocket rather than on first use.
            socket.startHandshake();
		}
		catch (Exception e)
		{
			// Only the message is carried into the IOException, the one checked type this RMI
			// factory method may throw.
			throw new IOException(e.getMessage());
		}

		return socket;
	}

}
