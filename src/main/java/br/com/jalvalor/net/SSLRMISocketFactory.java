package br.com.jalvalor.net;

import StringDecoder.StringTable;

import br.com.jalvalor.ssl.CiphersuiteList;
import br.com.jalvalor.ssl.CompressionMethodList;
import br.com.jalvalor.ssl.SSLSocketException;
import br.com.jalvalor.ssl.SSLX509Certificate;
import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.io.IOException;
import java.io.Serializable;

/**
 *  Configuration data of Secure Socket factory.
 */
public class SSLRMISocketFactory implements Serializable
{
	/**
	 * Unlike SSLRMISocketConfig, the own certificates here are a flat list, not a list of chains.
	 */
	protected CiphersuiteList ciphersuiteList;

	protected CompressionMethodList compressionMethodList;

	protected SSLX509Certificate[] ownCertificateList;

	protected SSLX509Certificate[] caCertificateList;

	protected SSLCertificationListener sslCertificationListener;

	protected SSLHandshakeListener sslHandshakeListener;


	/**
	 *  Constructor of SSLRMISocketFactory.
	 *  Initialize the secure socket factory configuration data with an empty instance of
	 *  CiphersuiteList, CompressionMethodList and null certificate lists.
	 */
	public SSLRMISocketFactory() throws IOException
	{
		// Certificate lists start as null.
		this(new CiphersuiteList(), new CompressionMethodList(), (SSLX509Certificate[])null, (SSLX509Certificate[])null);
	}

	/**
	 *  Constructor of SSLRMISocketFactory.
	 *
	 *  @param ciphersuiteList the supported ciphersuites
	 *  @param compressionMethodList the supported compression methods
	 *  @param ownCertificateList own certificates
	 *  @param caCertificateList certificates of CAs which are trusted for certificate validation
	 */
	public SSLRMISocketFactory(CiphersuiteList ciphersuiteList, CompressionMethodList compressionMethodList,
							   SSLX509Certificate[] ownCertificateList, SSLX509Certificate[] caCertificateList) throws IOException
	{
		this.ciphersuiteList = ciphersuiteList;
		this.compressionMethodList = compressionMethodList;
		this.ownCertificateList = ownCertificateList;
		this.caCertificateList = caCertificateList;
	}

	/**
	 *  Sets the supported ciphersuites to a given ciphersuite list.
	 *
	 * @param ciphersuiteList the supported ciphersuites
	 */
	public void setCiphersuiteList(CiphersuiteList ciphersuiteList)
	{
		this.ciphersuiteList = ciphersuiteList;
	}

	/**
	 *  Sets the supported compression methods to a given compression method list.
	 *
	 * @param compressionMethodList the supported compression methods
	 */
	public void setCompressionMethodList(CompressionMethodList compressionMethodList)
	{
		this.compressionMethodList = compressionMethodList;
	}

	/**
	 *  Sets the own certificates to a given certificate list.
	 *
	 * @param ownCertificateList own certificates
	 */
	public void setOwnCertificateList(SSLX509Certificate[] ownCertificateList)
	{
		this.ownCertificateList = ownCertificateList;
	}

	/**
	 *  Set certificates of CAs which are trusted for certificate validation to a given
	 *  certificate list.
	 *
	 * @param caCertificateList certificates of CAs which are trusted for certificate validation
	 */
	public void setCACertificateList(SSLX509Certificate[] caCertificateList)
	{
		this.caCertificateList = caCertificateList;
	}

	/**
	 *  Adds callback-listener.
	 *
	 *  @param sslCertificationListener SSL certificate validation callback listener
	 */
	public void addSSLCertificationListener(SSLCertificationListener sslCertificationListener) throws SSLSocketException
	{
		// Holds one certification listener at most; a second add throws and keeps the first
		// listener.
		if (this.sslCertificationListener == null)
			this.sslCertificationListener = sslCertificationListener;
		else
			throw new SSLSocketException(StringTable.getString(199366));

	}

	/**
	 *  Removes callback-listener
	 *
	 *  @param sslCertificationListener SSL certificate validation callback listener
	 */
	public void removeSSLCertificationListener(SSLCertificationListener sslCertificationListener) throws SSLSocketException
	{
		// Removal compares references and throws for a listener that was not the one added.
		if (this.sslCertificationListener == sslCertificationListener)
			this.sslCertificationListener = null;
		else
			throw new SSLSocketException(StringTable.getString(199343));
	}

	/**
	 *  Adds callback-listener.
	 *
	 *  @param sslHandshakeListener SSL handshake callback listener
	 */
	public void addSSLHandshakeListener(SSLHandshakeListener sslHandshakeListener) throws SSLSocketException
	{
		// Holds one handshake listener at most; a second add throws.
		if (this.sslHandshakeListener == null)
			this.sslHandshakeListener = sslHandshakeListener;
		else
			throw new SSLSocketException(StringTable.getString(199366));
	}

	/**
	 *  Removes callback-listener
	 *
	 *  @param sslHandshakeListener SSL handshake callback listener
	 */
	public void removeSSLHandshakeListener(SSLHandshakeListener sslHandshakeListener) throws SSLSocketException
	{
		// Removal compares references and throws when the listener does not match.
		if (this.sslHandshakeListener == sslHandshakeListener)
			this.sslHandshakeListener = null;
		else
			throw new SSLSocketException(StringTable.getString(199343));
	}

}
