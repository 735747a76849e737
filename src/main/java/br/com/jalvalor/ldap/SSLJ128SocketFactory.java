/*
 * Opens TLS client connections through the SSLSocket type of the ssl package, using certificates,
 * a private key, a certification listener and provider settings stored on a factory instance.
 * Instances are kept per thread: getDefault and getInstance return the calling thread's instance,
 * creating one on first use, and newInstance replaces it. Setters must therefore be called on the
 * instance that thread will later get. Only the host-and-port createSocket builds a socket; it
 * runs the handshake, and a listener records the server certificate for getRemoteCert.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import br.com.jalvalor.ssl.SSLProviderConfiguration;
import br.com.jalvalor.ssl.SSLSession;
import br.com.jalvalor.ssl.SSLSocket;
import br.com.jalvalor.ssl.SSLX509Certificate;
import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;

import org.apache.log4j.Category;

public class SSLJ128SocketFactory extends SocketFactory
{
	private static final Category logger = Category.getInstance(SSLJ128SocketFactory.class);
	
	/**
	 * Because this is inheritable, a thread started after an instance is set begins with a
	 * reference to that same instance. Parent and child then share one configuration until either
	 * calls newInstance.
	 */
	private static final InheritableThreadLocal threadLocalInstance = new InheritableThreadLocal();
	
	private X509Certificate[] ownCertificates; 
	private X509Certificate[] caCertificates;
	/**
	 * Written by the handshake listener when a handshake succeeds and read by getRemoteCert; it is
	 * null until then.
	 */
	private X509Certificate remoteCertificate;
	private PrivateKey privateKey;
	private final Object lock = new Object();
	private SSLCertificationListener certificationListener;
	private SSLProviderConfiguration providerConfiguration;
	
	public static SocketFactory getDefault()
	{
		return (SocketFactory)getInstance();
	}
	 
	/**
	 * Lazily creates the thread's instance. A new instance has every field null, so at least the
	 * CA list must be set before createSocket.
	 */
	public static synchronized SSLJ128SocketFactory getInstance()
	{
		SSLJ128SocketFactory inst = (SSLJ128SocketFactory) threadLocalInstance.get();
		if (inst == null)
		{
			inst = new SSLJ128SocketFactory();
			threadLocalInstance.set(inst);
		}
		logger.debug(StringTable.get(216078) + System.identityHashCode(inst));
		return inst;
	}
	 
	public static synchronized SSLJ128SocketFactory newInstance()
	{
		SSLJ128SocketFactory newInst = new SSLJ128SocketFactory();
		// Replaces the calling thread's instance. Instances obtained earlier keep their own
		// settings, but getDefault now returns this one.
		threadLocalInstance.set(newInst);
		logger.debug(StringTable.get(216054) + System.identityHashCode(newInst));
		return newInst;
	}
	 
	private SSLJ128SocketFactory()
	{
		logger.debug(StringTable.get(216020) + System.identityHashCode(this));
	}

	public void setOwnCertificate(X509Certificate[] p_x509OwnCertificate)
	{
		this.ownCertificates= p_x509OwnCertificate;
	}

	public void setCaCert(X509Certificate[] p_x509CaCertificate)
	{
		this.caCertificates = p_x509CaCertificate; 
	}

	public void setPrivateKey(PrivateKey p_pk)
	{
		this.privateKey= p_pk;
	}
	
	public void setCertificationListener(SSLCertificationListener p_sslcl)
	{
		this.certificationListener = p_sslcl;
	}
	
	public void setProviderConf(SSLProviderConfiguration p_sslProviderConfiguration)
	{
		this.providerConfiguration = p_sslProviderConfiguration; 
	}

	public X509Certificate getRemoteCert()
	{
		return this.remoteCertificate;
	}

	public Socket createSocket(String p_sHost,int p_iPort) throws IOException, UnknownHostException
	{
		try
		{ 
			// Da chave privada só o algoritmo vai para o log.
			logger.debug(StringTable.get(215858) + System.identityHashCode(this) + StringTable.get(215903) + ownCertificates + StringTable.get(215915) + caCertificates
				+ StringTable.get(215925) + (privateKey != null ? privateKey.getAlgorithm() : null) + StringTable.get(215939) + certificationListener + StringTable.get(215955) + providerConfiguration);
			InetAddress ia = null;
			ia = InetAddress.getByName(p_sHost);
			SSLSocket ssls = new SSLSocket(ia, p_iPort);
			// Own certificates are optional; without them no client certificate list is set.
			if (this.ownCertificates != null && this.ownCertificates.length > 0)
			{
				// The library takes a list of chains, so the single chain goes in as row 0 and the
				// private key is attached to its first certificate. The chain must therefore start
				// with the certificate that key belongs to.
				SSLX509Certificate[][]auxOwnCerts = new SSLX509Certificate[1][];
				auxOwnCerts[0]= new SSLX509Certificate[this.ownCertificates.length ];
				for (int i = 0; i< this.ownCertificates.length; i++)
				{
					auxOwnCerts[0][i] = new SSLX509Certificate(this.ownCertificates[i]);
				}
				auxOwnCerts[0][0].setPrivateKey(this.privateKey);
				ssls.setOwnCertificateList(auxOwnCerts);
			}
			// caCertificates must be set: a null list fails here and leaves the method as
			// IOException through the catch below.
			SSLX509Certificate[] auxCaCerts = new SSLX509Certificate[this.caCertificates.length];
			for (int i = 0; i<this.caCertificates.length;i++){
				auxCaCerts[i] = new SSLX509Certificate(this.caCertificates[i]);
			}
			ssls.setCACertificateList(auxCaCerts); 
			ssls.addSSLCertificationListener(this.certificationListener);
			ssls.addSSLHandshakeListener(new HandshakeListener());
			ssls.setfullHandshakeRequired(true);
			if (this.providerConfiguration != null){
				ssls.setProviderConfiguration(this.providerConfiguration);
			}
			ssls.startHandshake();
			return ssls;
			
		}
		catch(Exception e)
		{
			// Every failure, checked or not, is logged with its stack trace and rethrown as an
			// IOException carrying the exception's text.
			logger.error(StringTable.get(215971), e);
			throw new IOException(StringTable.get(215995) + e);
		}
	}

	public Socket createSocket(String p_sHost,int p_iPort, InetAddress p_iaLocalHost, int p_iLocalPort) throws IOException, UnknownHostException
	{
		// Only the host-and-port form is supported; this overload and the two InetAddress ones
		// throw an unchecked exception.
		throw new RuntimeException(StringTable.get(215835));
	}

	public Socket createSocket(InetAddress p_iaAdress,int p_iPort) throws IOException
	{
		throw new RuntimeException(StringTable.get(215812));
	}

	public Socket createSocket(InetAddress p_iaHost,int p_iPort, InetAddress p_iaLocalHost,int p_iLocalPort) throws IOException
	{
		logger.debug(StringTable.get(215774));
		throw new RuntimeException(StringTable.get(215812));
	}

	private class HandshakeListener implements SSLHandshakeListener {

		public void handshakeFinished(SSLHandshakeEvent p_sslevent) {
			logger.debug(StringTable.get(191971) + p_sslevent);

			// Only the two success codes take the certificate; any other code is just logged with
			// its event ID.
			if (p_sslevent.getCode() == SSLHandshakeEvent.SCSS_HDSHK_WITH_SESSION
					|| p_sslevent.getCode() == SSLHandshakeEvent.SCSS_HDSHK) {
				SSLSession ss = p_sslevent.getSession();
				if (ss == null) {
					throw new RuntimeException(StringTable.get(192009));
				}
				SSLX509Certificate sslPeerCertificate = ss.getPeerCertificate();
				if (sslPeerCertificate == null) {
					throw new RuntimeException(StringTable.get(192039));
				}

				// Stored on the outer factory instance, so getRemoteCert on that instance returns
				// the certificate from its latest successful handshake.
				remoteCertificate = sslPeerCertificate.toX509Certificate();

				if (remoteCertificate == null) {
					throw new RuntimeException(StringTable.get(192039));
				}
				// Notifica as threads em espera no lock.
				synchronized (lock) {
					lock.notifyAll();
				}

			} else {
				logger.info(StringTable.get(191991) + p_sslevent.getID() + StringTable.get(33));
			}
		}

		public void handshakeStarted(SSLHandshakeEvent p_sslevent) {
			logger.debug(StringTable.get(191952) + p_sslevent);
		}
	}
}
