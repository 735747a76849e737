/*
 * Holds the configuration that SSLServerSocket copies and reads to build each accepted SSLSocket.
 * SSLServerSocket.setSSLFactory stores a clone, so later changes to the original do not reach a
 * running server socket. accept then reads the package-private fields directly: client-auth mode,
 * cipher and compression lists, certificate arrays, session factory, provider configuration,
 * full-handshake flag, timeout, and, when autoSSLStart is set, the two listeners before starting
 * the handshake. The setters for own and CA certificates filter their input, while the
 * five-argument constructor stores its arguments unfiltered.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.util.HashSet;
import java.util.Vector;

/**
 * <p>Configuração dos ciphersuites aceitos pelo servidor.
 */
public class SSLServerSocketFactory implements Cloneable{
    /**
     * The default mode is SSLSocket.NONE_CLIENT_AUTH, and both constructors set clientAuth again.
     */
    byte clientAuth=SSLSocket.NONE_CLIENT_AUTH;
    CiphersuiteList ciphersuiteList;
    CompressionMethodList compressionMethodList ;
    SSLX509Certificate[][] ownCertificateList ;
    SSLX509Certificate caCertificateList[] ;
    /**
     * When true, SSLServerSocket.accept registers both listeners and runs the handshake before
     * returning the socket, closing it if the handshake fails.
     */
    boolean autoSSLStart;
    /**
     * Each listener kind has one slot; the add and remove methods below enforce that.
     */
    SSLCertificationListener certificationListener;
    SSLHandshakeListener handshakeListener;
    SSLSessionFactory sessionFactory;
    SSLProviderConfiguration providerConfiguration;
    boolean fullHandshakeRequired;
    /**
     * Zero by default; accept applies it with setSoTimeout only when it is greater than zero, so 0
     * or a negative value leaves the socket's timeout unchanged.
     */
    int sslSocketTimeout;

    /**
     * Starts with empty cipher and compression lists, no certificates, no session factory and no
     * automatic handshake.
     */
    public SSLServerSocketFactory() {
        super();
        clientAuth=SSLSocket.NONE_CLIENT_AUTH;
        ciphersuiteList = new CiphersuiteList();
        compressionMethodList = new CompressionMethodList();
        caCertificateList= null;
        ownCertificateList =null ;
        autoSSLStart = false;
        sessionFactory =null;
    }
    /**
     * Stores the given references directly, with none of the null or duplicate filtering that
     * setOwnCertificateList and setCACertificateList apply.
     */
    public SSLServerSocketFactory(byte clientAuthMode,
            CiphersuiteList ciphersuiteList,
            CompressionMethodList compressionMethodList,
            SSLX509Certificate[][] ownCertificateList,
            SSLX509Certificate[] caCertificateList) {
        super();
        this.clientAuth=clientAuthMode;
        this.ciphersuiteList = ciphersuiteList;
        this.compressionMethodList = compressionMethodList;
        this.ownCertificateList = ownCertificateList;
        this.caCertificateList=caCertificateList;
        this.autoSSLStart = false;
        this.sessionFactory =null;
    }
    public byte getClientAuth() {
        return clientAuth;
    }
    public CiphersuiteList getCiphersuiteList() {
        return ciphersuiteList;
    }
    public CompressionMethodList getCompressionMethodList() {
        return compressionMethodList;
    }
    public SSLX509Certificate[][] getOwnCertificateList() {
        return ownCertificateList;
    }
    public SSLX509Certificate[] getCACertificateList() {
        return caCertificateList;
    }

    /**
     * Informa Se deve ser executado handshake no momento da aceitação da conexão
     *
     */
    public void setAutoSSLStart(boolean autoSSLStart) {
        this.autoSSLStart = autoSSLStart;
    }
    /**
     * Sets the client authentication required byte
     *
     * @param clientAuth if client authentication
     * is required mode byte
     */
    public void setClientAuth(byte clientAuth ) {
        this.clientAuth = clientAuth;
    }

    /**
     *
     * Sets the cipher suit list
     * @param ciphersuiteList the cipher suite list
     *
     */
    public void setCiphersuiteList(CiphersuiteList ciphersuiteList ) {
        this.ciphersuiteList = ciphersuiteList ;
    }


    /**
     *
     * Sets the compression list.
     * @param compressionMethodList the compression list
     *
     */
    public void setCompressionMethodList(
            CompressionMethodList compressionMethodList ) {
        this.compressionMethodList = compressionMethodList;
    }
    /**
     *
     * Sets the current certificate list - the certificate sent to
     * to the client.
     * @param ownCertificateList the certificate chain
     *
     */
    public void setOwnCertificateList(
            SSLX509Certificate[][] ownCertificateList ) {
        // Each cleaned chain is a new array, and a HashSet of arrays compares them by identity, so
        // chains are never merged and the output order follows set iteration rather than input
        // order.
        HashSet chainSet = new HashSet();
        if(ownCertificateList != null)
        {
            SSLX509Certificate[] tmpChain = null;
            Vector certVec = new Vector();
            for(int i=0; i<ownCertificateList.length ; i++)
            {
                tmpChain = ownCertificateList[i];
                if((tmpChain != null) && (tmpChain.length > 0))
                {
                    // The vector is reused for every chain, so it must be cleared before
                    // collecting the next one.
                    certVec.clear();
                    SSLX509Certificate cert = null;
                    for(int y=0;y<tmpChain.length; y++)
                    {
                        cert = tmpChain[y];
                        // Drops null entries and repeats within one chain while keeping first-seen
                        // order; for example, [A, null, A, B] becomes [A, B].
                        if((cert != null) && (!certVec.contains(cert)) )
                        {
                            certVec.add(cert);
                        }
                    }
                    if(certVec.size() > 0)
                    {
                        tmpChain = new SSLX509Certificate[certVec.size()];
                        // A chain made only of nulls leaves certVec empty and is skipped entirely.
                        chainSet.add(certVec.toArray(tmpChain));
                    }
                }
            }
        }
        // If the input was null or every chain was empty, the field becomes null instead of an
        // empty array.
        if(chainSet.size() > 0)
        {
            this.ownCertificateList =new SSLX509Certificate[ chainSet.size()][];
            this.ownCertificateList =(SSLX509Certificate[][])chainSet.toArray(this.ownCertificateList);
        }
        else
        {
            this.ownCertificateList = null ;
        }
    }

    /**
     *
     * Sets the CA certificates list
     * @param caCertificateList
     *
     */
    public void setCACertificateList(
            SSLX509Certificate[] caCertificateList ) {
        int countValidCerts = 0;
        SSLX509Certificate[] result=null;
        int validCount = 0;
        // The argument must be non-null because its length is read before any check.
        int len = caCertificateList.length;
        for(int i=0 ;i < len ; i++)
        {
            if(caCertificateList[i] != null)
            {
                countValidCerts++ ;
            }
        }
        // A count below the length means nulls are present, so a compacted copy is built in the
        // original order; for example, [A, null, B] becomes [A, B].
        if(countValidCerts != len )
        {
            result = new SSLX509Certificate[countValidCerts];
            for(int i=0 ;i < len ; i++)
            {
                if(caCertificateList[i] != null)
                {
                    result[validCount] =caCertificateList[i];
                    validCount++;
                }
            }
            this.caCertificateList = result;
        }
        else
        {
            // With no nulls, the caller's array is kept as is rather than copied.
            this.caCertificateList = caCertificateList;
        }
    }
    /**
     * Sets the session factory to be used.
     *
     * @see br.com.jalvalor.ssl.SSLSessionFactory
     */
    public void setSessionFactory(SSLSessionFactory sessionFactory ) {
        this.sessionFactory = sessionFactory;
    }

    public void setProviderConfiguration(SSLProviderConfiguration providerConfiguration )
    {
        this.providerConfiguration = providerConfiguration;
    }
    public void setfullHandshakeRequired(boolean fullHandshakeRequired)
    {
        this.fullHandshakeRequired = fullHandshakeRequired;
    }
    public Object clone() {
        // Builds the copy from the default constructor instead of super.clone, so every field
        // below must be copied explicitly.
        SSLServerSocketFactory result = new SSLServerSocketFactory();
        result.autoSSLStart = this.autoSSLStart;
        result.clientAuth=this.clientAuth;
        result.ciphersuiteList = new CiphersuiteList();
        // A new list holds only the currently enabled ciphers and compressions, so edits to one
        // factory's lists do not affect the other.
        result.ciphersuiteList.setCiphersuites(this.ciphersuiteList.getEnabledCiphers());
        result.compressionMethodList = new CompressionMethodList();
        result.compressionMethodList.setMethods(this.compressionMethodList.getEnabledCompressions());
        if(this.ownCertificateList != null)
        {
            result.ownCertificateList =new SSLX509Certificate[this.ownCertificateList.length][];
            for(int i=0;i<this.ownCertificateList.length; i++)
            {
                // Both the outer and inner arrays are new, but the certificate objects themselves
                // are shared; every chain must be non-null here, which setOwnCertificateList
                // guarantees.
                result.ownCertificateList[i] = new SSLX509Certificate[this.ownCertificateList[i].length];
                System.arraycopy(this.ownCertificateList[i], 0, result.ownCertificateList[i], 0, this.ownCertificateList[i].length);
            }
        }
        else
        {
            result.ownCertificateList = null;
        }
        if(this.caCertificateList != null)
        {
            result.caCertificateList = new SSLX509Certificate [this.caCertificateList.length];
            System.arraycopy(this.caCertificateList,0,result.caCertificateList,0,this.caCertificateList.length);
        }
        else
        {
            result.caCertificateList = null;
        }
        // The session factory, listeners and provider configuration are shared by reference, not
        // copied.
        result.sessionFactory = this.sessionFactory;
        result.certificationListener = this.certificationListener;
        result.handshakeListener = this.handshakeListener;
        result.providerConfiguration = this.providerConfiguration;
        result.fullHandshakeRequired = this.fullHandshakeRequired;
        result.sslSocketTimeout = this.sslSocketTimeout;
        return result;
    }

    public void addSSLCertificationListener(SSLCertificationListener certificationListener)
    throws SSLSocketException
    {
        // Only an empty slot can be filled; a second add throws until the first listener is
        // removed.
        if(this.certificationListener == null)
        {
            this.certificationListener = certificationListener;
        }
        else
        {
            throw (new SSLSocketException(Strings.StringTable.decode(199366)));
        }
    }
    public void removeSSLCertificationListener(SSLCertificationListener certificationListener)
    throws SSLSocketException
    {
        // Removal compares references, so only the exact registered instance can clear the slot;
        // anything else throws.
        if(this.certificationListener == certificationListener)
        {
            this.certificationListener = null;
        }
        else
        {
            throw (new SSLSocketException(Strings.StringTable.decode(199343)));
        }
    }
    public void addSSLHandshakeListener(SSLHandshakeListener handshakeListener)
    throws SSLSocketException
    {
        if(this.handshakeListener == null)
        {
            this.handshakeListener = handshakeListener;
        }
        else
        {
            throw (new SSLSocketException(Strings.StringTable.decode(199366)));
        }
    }
    public void removeSSLHandshakeListener(SSLHandshakeListener handshakeListener)
    throws SSLSocketException
    {
        if(this.handshakeListener == handshakeListener)
        {
            this.handshakeListener = null;
        }
        else
        {
            throw (new SSLSocketException(Strings.StringTable.decode(199343)));
        }
    }

    public void setSSLSocketTimeout(int timeout)
    {
        this.sslSocketTimeout = timeout;
    }
    public int getSSLSocketTimeout()
    {
        return sslSocketTimeout ;
    }
    public final synchronized SSLProviderConfiguration getProviderConf() {
        return providerConfiguration;
    }
}
