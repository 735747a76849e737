package br.com.jalvalor.net;

import br.com.jalvalor.ssl.SSLServerSocket;
import br.com.jalvalor.ssl.SSLServerSocketFactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 *  Secure socket factory for RMI servers.
 */
public class SSLRMIServerSocketFactory implements RMIServerSocketFactory, Serializable
{
	/**
	 * The client authentication policy is read each time a server socket is created, so changes
	 * affect only sockets created afterwards.
	 */
	protected byte clientAuth;

	protected SSLRMISocketConfig sslConfig;

	/**
	 *  Constructor of RMI server socket factory
	 *
	 *  @param clientAuth signalize whether the client is authenticated on SSL
	 *  @param config secure socket factory configurations
	 */
	public SSLRMIServerSocketFactory(byte clientAuth, SSLRMISocketConfig config) throws IOException
	{
		this.clientAuth = clientAuth;

		sslConfig = config;
	}


	/**
	 *  Sets server policy whether the client is authenticated on SSL or not.
	 */
	public void setClientAuth(byte auth)
	{
		clientAuth = auth;
	}


	/**
	 *  Factory method to create sockets.
	 */
	public ServerSocket createServerSocket(int port) throws IOException
	{
		// Builds a fresh SSL factory from the current configuration for every server socket, so
		// later changes to the configuration affect only new sockets.
		SSLServerSocket serverSocket = null;

		try
		{
			// Assumes sslConfig is not null; otherwise the resulting exception is wrapped as an
			// IOException.
			SSLServerSocketFactory sslFactory = new SSLServerSocketFactory(clientAuth, sslConfig.getCiphersuiteList(), sslConfig.getCompressionMethodList(),
																		   sslConfig.getOwnCertificateList(), sslConfig.getCACertificateList());

			// Accepted connections start SSL automatically.
			sslFactory.setAutoSSLStart(true);

			sslFactory.setProviderConfiguration(sslConfig.getProviderConfiguration());
			sslFactory.setfullHandshakeRequired(sslConfig.getfullHandshakeRequired());
			sslFactory.addSSLCertificationListener(sslConfig.getSSLCertificationListener());
			sslFactory.addSSLHandshakeListener(sslConfig.getSSLHandshakeListener());
			sslFactory.setSSLSocketTimeout(sslConfig.getSslSocketTimeout());

			serverSocket = new SSLServerSocket(port);
			serverSocket.setSSLFactory(sslFactory);
		}
		catch (Exception e)
		{
			// Any failure is rethrown as an IOException carrying only the message.
			throw new IOException(e.getMessage());
		}

		return serverSocket;
	}

}
