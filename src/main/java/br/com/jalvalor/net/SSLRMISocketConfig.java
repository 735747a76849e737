package br.com.jalvalor.net;

import StringDecoder.StringTable;

import br.com.jalvalor.ssl.CiphersuiteList;
import br.com.jalvalor.ssl.CompressionMethodList;
import br.com.jalvalor.ssl.SSLProviderConfiguration;
import br.com.jalvalor.ssl.SSLSocketException;
import br.com.jalvalor.ssl.SSLX509Certificate;
import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.io.IOException;
import java.io.Serializable;

/**
 *  Configuration data of Secure Socket factory.
 */
public class SSLRMISocketConfig implements Serializable
{
	/**
	 * Each chain in ownCertificateList is one inner array, so several own certificate chains can
	 * be held.
	 */
	protected CiphersuiteList ciphersuiteList;

	protected CompressionMethodList compressionMethodList;

	protected SSLX509Certificate[][] ownCertificateList;

	protected SSLX509Certificate[] caCertificateList;

	protected SSLCertificationListener sslCertificationListener;

	protected SSLHandshakeListener sslHandshakeListener;

	protected SSLProviderConfiguration providerConf;

	/**
	 * Defaults to false, and sslSocketTimeout defaults to 0, until the setters are called.
	 */
	protected boolean fullHandshakeRequired;

	protected int sslSocketTimeout;

	/**
	 *  Constructor for SSLRMISocketConfig.
	 *  Initialize the secure socket factory configuration data with an empty instance of
	 *  CiphersuiteList, CompressionMethodList and null references to SSLX509Certificate[][]
	 *  and SSLX509Certificate[].
	 */
	public SSLRMISocketConfig() throws IOException
	{
		// Certificate lists start as null and must be set before they are needed.
		this(new CiphersuiteList(), new CompressionMethodList(), (SSLX509Certificate[][])null, (SSLX509Certificate[])null);
	}

	/**
	 *  Constructor for SSLRMISocketConfig.
	 *
	 *  @param ciphersuiteList the supported ciphersuites
	 *  @param compressionMethodList the supported compression methods
	 *  @param ownCertificateList own certificate chains
	 *  @param caCertificateList certificates of CAs which are trusted for certificate validation
	 */
	public SSLRMISocketConfig(CiphersuiteList ciphersuiteList, CompressionMethodList compressionMethodList,
							  SSLX509Certificate[][] ownCertificateList, SSLX509Certificate[] caCertificateList) throws IOException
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
	 *  @return CiphersuiteList the supported ciphersuites
	 */
	public CiphersuiteList getCiphersuiteList()
	{
		return ciphersuiteList;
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
	 *  @return CompressionMethodList the supported compression methods
	 */
	public CompressionMethodList getCompressionMethodList()
	{
		return compressionMethodList;
	}

	/**
	 *  Sets the own certificate chains to a given certificate chain list.
	 *
	 * @param ownCertificateList own certificate chains
	 */
	public void setOwnCertificateList(SSLX509Certificate[][] ownCertificateList)
	{
		this.ownCertificateList = ownCertificateList;
	}

	/**
	 *  @return SSLX509Certificate [][] own certificate chains
	 */
	public SSLX509Certificate[][] getOwnCertificateList()
	{
		return ownCertificateList;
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
	 *  @return SSLX509Certificate [] certificates of CAs which are trusted for certificate validation
	 */
	public SSLX509Certificate[] getCACertificateList()
	{
		return caCertificateList;
	}

	/**
	 *  Attaches configuration for SSL providers.
	 *
	 *  @param providerConf SSL provider configuration
	 */
	public void setProviderConfiguration(SSLProviderConfiguration providerConf)
	{
		this.providerConf = providerConf;
	}

	/**
	 *  @return SSLProviderConfiguration SSL provider configuration
	 */
	public SSLProviderConfiguration getProviderConfiguration()
	{
		return this.providerConf;
	}

	/**
	 *  Configures whether a full handshake is required.
	 *
	 *  @param fullHandshakeRequired if true a full handshake is required
	 */
	public void setfullHandshakeRequired(boolean fullHandshakeRequired)
	{
		this.fullHandshakeRequired = fullHandshakeRequired;
	}

	/**
	 *  @return fullHandshakeRequired current full handshake required setting
	 */
	public boolean getfullHandshakeRequired()
	{
		return fullHandshakeRequired;
	}

	/**
	 *  Adds callback-listener.
	 *
	 *  @param sslCertificationListener SSL certificate validation callback listener
	 */
	public void addSSLCertificationListener(SSLCertificationListener sslCertificationListener) throws SSLSocketException
	{
		// Holds at most one certification listener; adding a second one throws instead of
		// replacing the first. Passing null while none is set simply leaves the slot empty.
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
		// Removal compares references, so only the exact instance that was added can be removed;
		// any other instance throws.
		if (this.sslCertificationListener == sslCertificationListener)
			this.sslCertificationListener = null;
		else
			throw new SSLSocketException(StringTable.getString(199343));
	}

	/**
	 *  @return callback listener
	 */
	public SSLCertificationListener getSSLCertificationListener()
	{
		return sslCertificationListener;
	}

	/**
	 *  Adds callback-listener.
	 *
	 *  @param sslHandshakeListener SSL handshake callback listener
	 */
	public void addSSLHandshakeListener(SSLHandshakeListener sslHandshakeListener) throws SSLSocketException
	{
		// Holds at most one handshake listener, with the same rule as the certification listener.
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
		// Removal compares references; a listener that does not match throws.
		if (this.sslHandshakeListener == sslHandshakeListener)
			this.sslHandshakeListener = null;
		else
			throw new SSLSocketException(StringTable.getString(199343));
	}

	/**
	 *  @return callback listener
	 */
	public SSLHandshakeListener getSSLHandshakeListener()
	{
		return sslHandshakeListener;
	}

	/**
	 *  This method returns the settings for the SSL socket timeout.
	 *
	 *  @return the timeout in ms
	 */
	public int getSslSocketTimeout()
	{
		// A value of 0 or less is treated by the client factory as "do not set a timeout".
		return sslSocketTimeout;
	}

	/**
	 * This method sets a new value for the timeout
	 * @param sslSocketTimeout the new SO-Timeout in ms
	 */
	public void setSslSocketTimeout(int sslSocketTimeout)
	{
		this.sslSocketTimeout = sslSocketTimeout;
	}

}
