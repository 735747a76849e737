package br.com.jalvalor.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class implements server sockets in the SSL protocol.
 */
public class SSLServerSocket extends ServerSocket {

    SSLServerSocketFactory factory;

    /**
     *
     * Sets the handshake configuration.
     */
    public void setSSLFactory(SSLServerSocketFactory sslfactory) {
        // The factory is cloned, so later changes to the caller's factory do not reach this
        // socket. Sockets already accepted keep the settings they were built with.
        factory = (SSLServerSocketFactory) sslfactory.clone();
    }

    public SSLServerSocket(int port) throws IOException {
        super(port);

        initialize();
    }



    public SSLServerSocket(int port, int backlog) throws IOException {
        super(port, backlog);

        initialize();
    }



    public SSLServerSocket(int port, int backlog, InetAddress localaddr)
        throws IOException {
        super(port, backlog, localaddr);

        initialize();
    }



    /**
     * This runs from every constructor. Fields are still at their defaults there, so factory is
     * always null and the default factory is always installed. A custom factory can only come from
     * a later setSSLFactory call.
     */
    private void initialize() throws IOException {
        if (factory == null) {
            factory = new SSLServerSocketFactory();
        }
        getInetAddress();
        Log.println(Log.APL, Strings.StringTable.decode(214727) + getLocalPort());
        Log.println(Log.ENT, Strings.StringTable.decode(214751));
    }


    public Socket accept() throws IOException {

        SSLSocket socket;
        // Each accepted connection gets its own SSLSocket, built from the factory's current lists.
        // implAccept then binds it to the incoming connection.
        socket = new SSLSocket(factory.clientAuth,
                factory.ciphersuiteList,
                factory.compressionMethodList,
                factory.ownCertificateList,
                factory.caCertificateList);
        implAccept(socket);
        if(factory.providerConfiguration != null)
        {
            socket.setProviderConfiguration(factory.providerConfiguration);
        }
        socket.setfullHandshakeRequired(factory.fullHandshakeRequired);
        if(factory.sessionFactory != null )
        {
            socket.setSessionFactory(factory.sessionFactory );
        }
        // A timeout of zero or less leaves the socket's read timeout at its default.
        if(factory.getSSLSocketTimeout() > 0 )
        {
            socket.setSoTimeout(factory.getSSLSocketTimeout());
        }
        // The handshake runs during accept only when autoSSLStart is set. Otherwise the caller
        // starts it on the returned socket.
        if(factory.autoSSLStart)
        {
            try {
                // Listeners must be attached before startHandshake so they see its events.
                socket.addSSLCertificationListener(factory.certificationListener);
                socket.addSSLHandshakeListener(factory.handshakeListener);
                socket.startHandshake();   
            } catch (Exception e) {
                // Any handshake failure is rethrown as an IOException carrying only the message,
                // so the cause is not kept.
                try {
                    socket.close();
                } catch (Exception closeError) {
                    // The handshake failure is the one reported.
                }
                throw new IOException(e.getMessage());
            }
        }
        Log.println(Log.APL, Strings.StringTable.decode(214694));

        return socket;
    }


    public synchronized void close() throws IOException {

        super.close();
        Log.println(Log.APL, Strings.StringTable.decode(214664));

    }


    /**
     * Returns  the protocol's client authenticaton required  byte
     *
     * @return client authentication required byte
     */
    public byte getClientAuth() {

        return factory.getClientAuth() ;
    }
    /**
     * Returns the cipher suite list of this socket.
     *
     * @return
     * CiphersuiteList -  the list of supported ciphers
     */
    public CiphersuiteList getCiphersuiteList() {
        // A fresh list holding only the enabled ciphers is returned, so editing it does not change
        // the factory.
        CiphersuiteList list = new CiphersuiteList();
        list.setCiphersuites(factory.ciphersuiteList.getEnabledCiphers());
        return list;
    }


    /**
     * Returns the compression method list of this socket.
     *
     * @return CompressionMethodList
     *                               - the list of supported compression methods.
     */
    public CompressionMethodList getCompressionMethodList() {
        CompressionMethodList list = new CompressionMethodList();
        list.setMethods(factory.compressionMethodList.getEnabledCompressions());
        return list;
    }


    /**
     * Returns the certificate chain used to authenticate this
     * end of the socket.
     */

    public SSLX509Certificate[][] getOwnCertificateList() {
        // Returns null when no own certificates are set. Otherwise the top-level array is copied,
        // while the chains and certificates inside it are shared with the factory.
        SSLX509Certificate[][] list = null;

        if(factory.getOwnCertificateList() != null)
        {
            list = new SSLX509Certificate[factory.ownCertificateList.length][];
            System.arraycopy(factory.ownCertificateList, 0, list , 0, factory.ownCertificateList.length);
        }
        return list;
    }

    /**
     *
     * Returns the immediate CA certificates list.
     *
     * @return a copy of the CA certificates list, or null
     */
    public SSLX509Certificate[] getCACertificateList() {
        SSLX509Certificate result[]= null;
        if(factory.getCACertificateList() != null)
        {
            result = new SSLX509Certificate [factory.caCertificateList.length];
            System.arraycopy(factory.caCertificateList,0,result,0,factory.caCertificateList.length);
        }
        return result;
    }


}
