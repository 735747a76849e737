package br.com.jalvalor.queue.tools;

import strings.StringDecoder;

import br.com.jalvalor.queue.PacketInputStream;
import br.com.jalvalor.queue.PacketOutputStream;
import br.com.jalvalor.ssl.SSLProviderConfiguration;
import br.com.jalvalor.ssl.SSLSession;
import br.com.jalvalor.ssl.SSLSocket;
import br.com.jalvalor.ssl.SSLX509Certificate;
import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.log4j.Category;

/**
 * This class creates a SSL connection and provides <code>PacketStream</code>s.
 *
 *
 */
public class SSLPacketStreamFactory implements PacketStreamFactory {

	private static final Category log = Category.getInstance(SSLPacketStreamFactory.class.getName());

	private PacketInputStream packetInputStream;
	private PacketOutputStream packetOutputStream;
	private SSLX509Certificate[][] ownCertChains;
	private SSLX509Certificate[] caCerts;
	private X509Certificate remoteCert;
	private String host;
	private int port;
	private final Object remoteCertLock = new Object();
	private SSLCertificationListener certificationListener;
	private SSLProviderConfiguration providerConfiguration;
	private SSLHandshakeListener handshakeListener;
	
	/**
	 * Creates a new <code>SSLPacketStreamFactory</code> instance.
	 *
	 * @param ourCerts client's x509 certificates 
	 * @param caCerts certificates of the certificate authority 
	 * @param ourCertificateKey client's x509 private key
	 * @param host server's host
	 * @param port server's port
	 * @param certificationListener validates remote <code>X509Certificate</code>
	 * @param handshakeListener listens for handshake events
	 * @throws PacketStreamFactoryException if fails
	 *
	 */
	public SSLPacketStreamFactory
	    (X509Certificate[] ourCerts, X509Certificate[] caCerts, 
	     PrivateKey ourCertificateKey, String host, int port,
	     SSLCertificationListener certificationListener,
	     SSLHandshakeListener handshakeListener)
	     throws PacketStreamFactoryException {
		this(ourCerts, caCerts, ourCertificateKey, host, port, 
		     certificationListener, handshakeListener, null);
	}
	
	/**
	 * Creates a new <code>SSLPacketStreamFactory</code> instance.
	 *
	 * @param ourCerts client's x509 certificates 
	 * @param caCerts certificates of the certificate authority 
	 * @param ourCertificateKey client's x509 private key
	 * @param host server's host
	 * @param port server's port
	 * @param certificationListener validates remote <code>X509Certificate</code>
	 * @param handshakeListener listens for handshake events
	 * @param sslProviderConfiguration SSL provider configuration
	 * @throws PacketStreamFactoryException if fails
	 *
	 */
	public SSLPacketStreamFactory
	    (X509Certificate[] ourCerts, X509Certificate[] caCerts, 
	     PrivateKey ourCertificateKey, String host, int port,
	     SSLCertificationListener certificationListener,
	     SSLHandshakeListener handshakeListener,
	     SSLProviderConfiguration sslProviderConfiguration)
	     throws PacketStreamFactoryException {
		
		// One chain only, holding every certificate passed in; the private key is attached to
		// element 0, so ourCerts must be non-empty and start with the certificate matching the
		// key.
		ownCertChains = new SSLX509Certificate[1][ourCerts.length];		
		for(int i=0; i < ourCerts.length; i++){
			try{
				ownCertChains[0][i] = 
					new SSLX509Certificate(ourCerts[i], sslProviderConfiguration);
			} catch (CertificateException e) {		
				// Only the message is kept; the original CertificateException is not chained.
				throw new PacketStreamFactoryException( e.getMessage() );
			}
		}
		ownCertChains[0][0].setPrivateKey(ourCertificateKey);
		
		this.caCerts = new SSLX509Certificate[caCerts.length];		
		for(int i=0; i < caCerts.length; i++){
			try{
				this.caCerts[i] = 
					new SSLX509Certificate(caCerts[i], sslProviderConfiguration);
			} catch (CertificateException e) {		
				throw new PacketStreamFactoryException( e.getMessage() );
			}
		}
		
		this.host = host;		
		this.port = port;
		this.certificationListener = certificationListener;
		this.providerConfiguration = sslProviderConfiguration;
		this.handshakeListener = handshakeListener;
	}
	
	public void newConnection() throws PacketStreamFactoryException {
		try{
			// Cleared first so getRemoteCert() waits for this connection's peer rather than
			// returning the previous one.
			remoteCert = null;
			SSLSocket socket = new SSLSocket(InetAddress.getByName(host), port);
			socket.setOwnCertificateList(ownCertChains);
			socket.setCACertificateList(caCerts);
			socket.addSSLCertificationListener(certificationListener);
			socket.addSSLHandshakeListener(new HandshakeListener());
			// Forces a full handshake so the listener receives a success event carrying the
			// session and peer certificate.
			socket.setfullHandshakeRequired(true);
			// A null configuration leaves the socket on its own defaults.
			if(providerConfiguration != null){
				
				socket.setProviderConfiguration(providerConfiguration);
			}
			
			socket.startHandshake();
			
			InputStream inputStream = socket.getInputStream();
			OutputStream outputStream = socket.getOutputStream();
			packetInputStream = new PacketInputStream(inputStream);
			packetOutputStream = new PacketOutputStream(outputStream);
		} catch(Exception e) {
			throw new PacketStreamFactoryException(StringDecoder.decode(104208), e );
		}
	}

	public PacketInputStream getPacketInputStream()
	{
		return packetInputStream;
	}
	
	public PacketOutputStream getPacketOutputStream()
	{
		return packetOutputStream;
	}
	
	public X509Certificate getRemoteCert(){
		synchronized( remoteCertLock ){
			// Blocks until a handshake reports a peer certificate; an interrupt ends the wait and
			// returns null with the interrupt status restored, otherwise a connection that never
			// completes a full handshake leaves the caller waiting indefinitely.
			while( remoteCert == null ){
				try {
					remoteCertLock.wait();
				} catch( InterruptedException e ){
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
		return remoteCert;
	}
	
	public SSLX509Certificate[]  getCACert(){
		return caCerts;
	}

	public SSLX509Certificate[][] getOwnCert(){
		return ownCertChains;
	}
	
	/**
	 * Handshake listener
	 *
	 */
	private class HandshakeListener
		implements SSLHandshakeListener{
		
		public void handshakeFinished (SSLHandshakeEvent event){
				
			if(handshakeListener != null){
				try {
					handshakeListener.handshakeFinished(event);					
				} catch(RuntimeException e) {
					// failures of the user's listener are ignored
				}
			}
			
			log.debug(StringDecoder.decode(100880)+event);
			
		    if( event.getCode() == SSLHandshakeEvent.SCSS_HDSHK_WITH_SESSION
		            || event.getCode() == SSLHandshakeEvent.SCSS_HDSHK ){
		    	
		            SSLSession sslSession = event.getSession();
		            
		    		if( sslSession == null )
		    		    throw new RuntimeException(StringDecoder.decode(100918));
		    		
	    			SSLX509Certificate sslRemoteCert = sslSession.getPeerCertificate();
	    			
	    			if( sslRemoteCert == null )
	    			    throw new RuntimeException( StringDecoder.decode(100948) );
	    			
		    		// Written outside remoteCertLock, so a reader may see it before the notifyAll
		    		// below; both paths return the same value.
		    		remoteCert = sslRemoteCert.toX509Certificate();
		    		
		    		// The second null check covers a peer certificate that converts to no
		    		// X509Certificate.
		    		if( remoteCert == null )
		    		    throw new RuntimeException( StringDecoder.decode(100948) );
		    		
		    		synchronized (remoteCertLock){
		    			remoteCertLock.notifyAll();
		    		}		    			
		    } else {
		        // Any other event code leaves remoteCert null, so getRemoteCert() keeps waiting.
		        log.info( StringDecoder.decode(100900)+event.getID()+StringDecoder.decode(1310) );
		    }
		}
			
		public void handshakeStarted(SSLHandshakeEvent event) {
			log.debug(StringDecoder.decode(100861)+event);
		}
	};
	
} //SSLPacketStreamFactory class
