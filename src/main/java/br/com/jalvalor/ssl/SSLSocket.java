/*
 * Turns a plain TCP socket into an SSL endpoint: callers read and write through a ReadPort and an
 * SSLOutputStream that wrap this socket, while the handshake is driven by an SSLManager built over
 * the unwrapped streams inherited from Socket. The public constructors connect at once and act as
 * clients with fresh default cipher suite and compression lists. The package-private constructor
 * builds an unconnected server-side socket with lists handed in by its caller. Provider
 * configuration, certificates and listeners are read from this object, so they must be set before
 * startHandshake. Certification and handshake events come back through the single registered
 * listener of each kind.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.license.License;
import br.com.jalvalor.ssl.event.SSLCertificationEvent;
import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Vector;

/**
 * Socket whose streams are replaced by ReadPort and SSLOutputStream; the handshake runs over
 * the raw socket streams through SSLManager. The class is either a client (useClientMode true) or
 * a server, and many accessors throw when called in the wrong mode.
 */
public class SSLSocket extends Socket
{
  /**
   * Values for clientAuth; the server constructor takes one of these, and
   * getClientAuth/setClientAuth read and write it only in server mode.
   */
  public static final byte NONE_CLIENT_AUTH = 1;
  public static final byte REQUIRE_CLIENT_AUTH = 2;
  public static final byte NEED_CLIENT_AUTH = 3;
  public static final boolean CLIENT_MODE = true;
  public static final boolean SERVER_MODE = false;
  /**
   * Read timeout given to the ReadPort when the socket is set up; setSoTimeout can replace it
   * later.
   */
  private final int defaultTimeout = 200000;
  /**
   * Decides which accessors are allowed: most list getters and setters throw in server mode, and
   * the clientAuth pair throws in client mode. Only the package-private constructor sets it false,
   * and no method here changes it afterwards.
   */
  boolean useClientMode = true;
  boolean fullHandshakeRequired = false;
  boolean acceptHandshakeRequest = true;
  byte clientAuth = NONE_CLIENT_AUTH;
  CiphersuiteList ciphersuiteList;
  CompressionMethodList compressionMethodList;
  /**
   * One certificate chain per row. setOwnCertificateList stores only rows that are non-empty and
   * free of nulls, which updateCiphersuites relies on when it reads row[0].
   */
  SSLX509Certificate[][] ownCertificateList;
  SSLX509Certificate[] caCertificateList;
  Machine machine;
  private SSLOutputStream outputStream;
  private ReadPort inputStream;
  private SSLManager connection;
  private SSLSession session;
  /**
   * Starts as a file-based factory created in initialize; sessionFactorySet lets setSessionFactory
   * replace it once only.
   */
  private SSLSessionFactory sessionFactory;
  private boolean sessionFactorySet;
  SSLCertificationListener certificationListener;
  SSLHandshakeListener handshakeListener;
  boolean sslEnabled = false;
  /**
   * Handed to SSLManager when the handshake stream is created, so replacing it after that point
   * does not reach the manager already built.
   */
  private transient SSLProviderConfiguration providerConfiguration = new SSLProviderConfiguration();

  /**
   * Builds an unconnected server-side socket. useClientMode and ciphersuiteList are set before
   * setOwnCertificateList because, in server mode, that call runs updateCiphersuites against
   * ciphersuiteList. A failure there is rethrown as IOException carrying only the message.
   */
  SSLSocket(byte clientAuth, CiphersuiteList ciphersuiteList, CompressionMethodList compressionMethodList, SSLX509Certificate[][] ownCertificateList, SSLX509Certificate[] caCertificateList) throws IOException
  {
    this.useClientMode = false;
    this.clientAuth = clientAuth;
    this.ciphersuiteList = ciphersuiteList;
    this.compressionMethodList = compressionMethodList;
    try {
      setOwnCertificateList(ownCertificateList);
    } catch (SSLSocketException localSSLSocketException) {
      throw new IOException(localSSLSocketException.getMessage());
    }

    this.caCertificateList = caCertificateList;
    // initialize runs after the lists are stored and, seeing server mode, keeps them instead of
    // resetting them.
    initialize();
  }

  public SSLSocket(String host, int port)
    throws UnknownHostException, IOException
  {
    // super connects first, so initialize wraps streams around an already open connection; the
    // other public constructors follow the same order.
    super(host, port);
    initialize();
  }

  public SSLSocket(InetAddress address, int port)
    throws IOException
  {
    super(address, port);
    initialize();
  }

  public SSLSocket(InetAddress address, int port, InetAddress localAddr, int localPort)
    throws IOException
  {
    super(address, port, localAddr, localPort);
    initialize();
  }

  public SSLSocket(InetAddress address, int port, boolean sslEnabled)
    throws IOException
  {
    super(address, port);
    this.sslEnabled = sslEnabled;
    initialize();
  }

  public SSLSocket(String host, int port, InetAddress localAddr, int localPort)
    throws IOException
  {
    super(host, port, localAddr, localPort);
    initialize();
  }

  public SSLSocket(InetAddress address, int port, InetAddress localAddr, int localPort, boolean sslEnabled)
    throws IOException
  {
    super(address, port, localAddr, localPort);
    this.sslEnabled = sslEnabled;
    initialize();
  }

  public synchronized void close()
    throws IOException
  {
    // The underlying socket is closed first, then each wrapped stream that was created, so the
    // wrappers are closed after the connection is already gone.
    super.close();
    if (this.outputStream != null) {
      this.outputStream.close();
    }
    if (this.inputStream != null) {
      this.inputStream.close();
    }
    Log.println(Log.APL, I.I_2.I(203792));
  }

  private void initialize()
    throws SocketException
  {
    License.checkSDKJava();
    getInetAddress();
    // Client sockets always start from fresh default lists with no certificates; a server keeps
    // what its constructor stored.
    if (this.useClientMode) {
      this.ciphersuiteList = new CiphersuiteList();
      this.compressionMethodList = new CompressionMethodList();
      this.ownCertificateList = null;
      this.caCertificateList = null;
    }

    // A new Machine supplies the state that startHandshake switches on, and the session starts
    // empty.
    this.machine = new Machine();
    this.session = null;
    this.sessionFactory = new SSLFileSessionFactory(I.I_2.I(859) + File.separator, I.I_2.I(203817));
    // Both streams are created before setSoTimeout, which forwards the timeout to inputStream and
    // needs it non-null.
    this.outputStream = new SSLOutputStream(this);
    this.inputStream = new ReadPort(this);
    setSoTimeout(defaultTimeout);
    Log.println(Log.ENT, I.I_2.I(203857));
  }

  private void initHandshakeStream()
    throws IOException
  {
    // SSLManager receives the raw streams from Socket, not the wrappers returned by
    // getInputStream/getOutputStream, so handshake messages bypass ReadPort and SSLOutputStream.
    this.connection = new SSLManager(this, super.getOutputStream(), super.getInputStream(), this.providerConfiguration);
  }

  InputStream getRawInputStream()
    throws IOException
  {
    return super.getInputStream();
  }

  OutputStream getRawOutputStream()
    throws IOException
  {
    return super.getOutputStream();
  }

  /**
   * Only state 0 creates the SSLManager. Calling this from any other state before an SSLManager
   * exists leaves connection null.
   */
  public void startHandshake()
    throws IOException, SSLSocketException
  {
    // In state 0 a new SSLManager is built first. In any other state the existing manager is
    // reused, so a call after the first handshake runs runHandshake on that same manager.
    switch (this.machine.state)
    {
    case 0:
      initHandshakeStream();
    }
    this.connection.runHandshake();
  }

  public boolean getAcceptHandshakeRequest()
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    return this.acceptHandshakeRequest;
  }

  /**
   * Server-only, the reverse of the list accessors: this throws in client mode.
   */
  public byte getClientAuth()
    throws SSLSocketException
  {
    if (this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199500));
    }
    return this.clientAuth;
  }

  public boolean getUseClientMode()
  {
    return this.useClientMode;
  }

  public boolean getfullHandshakeRequired()
  {
    return this.fullHandshakeRequired;
  }

  public void setAcceptHandshakeRequest(boolean paramBoolean)
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    this.acceptHandshakeRequest = paramBoolean;
  }

  public void setClientAuth(byte paramByte)
    throws SSLSocketException
  {
    if (this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199500));
    }
    // Any byte is accepted; there is no check against the three constants.
    this.clientAuth = paramByte;
  }

  public void setfullHandshakeRequired(boolean paramBoolean)
  {
    this.fullHandshakeRequired = paramBoolean;
  }

  /**
   * Stored as given; only the server path of setOwnCertificateList runs updateCiphersuites.
   */
  public void setCiphersuiteList(CiphersuiteList paramCiphersuiteList)
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    this.ciphersuiteList = paramCiphersuiteList;
  }

  public void setCompressionMethodList(CompressionMethodList paramCompressionMethodList)
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    this.compressionMethodList = paramCompressionMethodList;
  }

  public void setOwnCertificateList(SSLX509Certificate[][] paramArrayOfSSLX509Certificate)
    throws SSLSocketException
  {
    // Rows are cleaned before storing: nulls and repeats within a row are dropped, first-seen
    // order is kept, and empty or null rows are skipped. Example: {{a, null, a, b}, {}, null}
    // leaves the single row {a, b}. Repeats are found with equals, which compares the wrapped
    // certificates.
    HashSet localHashSet = new HashSet();
    SSLX509Certificate localSSLX509Certificate;
    int i;
    if (paramArrayOfSSLX509Certificate != null) {
      Vector localVector = new Vector();
      for (int k = 0; k < paramArrayOfSSLX509Certificate.length; k++) {
        if ((paramArrayOfSSLX509Certificate[k] != null) && (paramArrayOfSSLX509Certificate[k].length > 0)) {
          // The same Vector is reused for each row; toArray copies its contents, so clearing it
          // does not change rows already added.
          localVector.clear();
          for (i = 0; i < paramArrayOfSSLX509Certificate[k].length; i++) {
            localSSLX509Certificate = paramArrayOfSSLX509Certificate[k][i];
            if ((localSSLX509Certificate != null) && (!localVector.contains(localSSLX509Certificate))) {
              localVector.add(localSSLX509Certificate);
            }
          }
          if (localVector.size() > 0) {
            localHashSet.add(localVector.toArray(new SSLX509Certificate[localVector.size()]));
          }
        }
      }
    }
    if (localHashSet.size() > 0) {
      // HashSet iteration order is unspecified, so rows may come out in a different order than
      // given. If no row survived, the list becomes null.
      this.ownCertificateList = ((SSLX509Certificate[][])localHashSet.toArray(new SSLX509Certificate[localHashSet.size()][]));
    } else {
      this.ownCertificateList = null;
    }
    // In server mode the new chains are checked against the cipher suites. The field has already
    // been replaced when this throws.
    if ((!this.useClientMode) && 
      (!updateCiphersuites())) {
      throw new SSLSocketException(I.I_2.I(199437));
    }
  }

  public void setCACertificateList(SSLX509Certificate[] paramArrayOfSSLX509Certificate)
    throws SSLSocketException
  {
    // Stored as given, with no mode check or cleaning, unlike setOwnCertificateList.
    this.caCertificateList = paramArrayOfSSLX509Certificate;
  }

  void setSession(SSLSession paramSSLSession)
  {
    this.session = paramSSLSession;
  }

  public void setSessionFactory(SSLSessionFactory paramSSLSessionFactory)
  {
    // Only the first call takes effect and later calls are silently ignored; the default from
    // initialize does not count as a call.
    if (!this.sessionFactorySet) {
      this.sessionFactory = paramSSLSessionFactory;
      this.sessionFactorySet = true;
    }
  }

  public void setSoTimeout(int paramInt)
  {
    // Negative values are ignored. The timeout goes to the ReadPort, and Socket.setSoTimeout is
    // not called.
    if (paramInt >= 0)
      this.inputStream.setTimeout(paramInt);
  }

  public InputStream getInputStream()
    throws IOException
  {
    // Returns the wrapper, so application reads go through ReadPort instead of the raw socket
    // stream.
    return this.inputStream;
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    return this.outputStream;
  }

  ReadPort getInputImpl() {
    return this.inputStream;
  }

  SSLOutputStream getOutputImpl() {
    return this.outputStream;
  }

  SSLManager getHandshakeImpl() {
    // Null until startHandshake has created the manager in state 0.
    return this.connection;
  }

  public CiphersuiteList getCiphersuiteList()
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    return this.ciphersuiteList;
  }

  public CompressionMethodList getCompressionMethodList()
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    return this.compressionMethodList;
  }

  public SSLX509Certificate[][] getOwnCertificateList()
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    return this.ownCertificateList;
  }

  public SSLX509Certificate[] getCACertificateList()
    throws SSLSocketException
  {
    if (!this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199405));
    }
    return this.caCertificateList;
  }

  SSLSession getSession() {
    return this.session;
  }

  public SSLSessionFactory getSessionFactory() {
    return this.sessionFactory;
  }

  public void addSSLCertificationListener(SSLCertificationListener paramSSLCertificationListener)
    throws SSLSocketException
  {
    // A null listener is ignored. Only one listener is held, so adding a second one throws while
    // the first is registered.
    if (paramSSLCertificationListener == null)
      return;
    if (this.certificationListener == null) {
      this.certificationListener = paramSSLCertificationListener;
      return;
    }
    throw new SSLSocketException(I.I_2.I(199366));
  }

  public void removeSSLCertificationListener(SSLCertificationListener paramSSLCertificationListener)
    throws SSLSocketException
  {
    // Compared by identity: passing anything other than the registered listener throws, and
    // passing null when none is registered succeeds.
    if (this.certificationListener == paramSSLCertificationListener) {
      this.certificationListener = null;
      return;
    }
    throw new SSLSocketException(I.I_2.I(199343));
  }

  public void removeAllSSLCertificationListener()
  {
    this.certificationListener = null;
  }

  public void addSSLHandshakeListener(SSLHandshakeListener paramSSLHandshakeListener)
    throws SSLSocketException
  {
    // Unlike the certification variant, null is not filtered, so adding null while none is held
    // leaves none held, without error.
    if (this.handshakeListener == null) {
      this.handshakeListener = paramSSLHandshakeListener;
      return;
    }
    throw new SSLSocketException(I.I_2.I(199366));
  }

  public void removeSSLHandshakeListener(SSLHandshakeListener paramSSLHandshakeListener)
    throws SSLSocketException
  {
    if (this.handshakeListener == paramSSLHandshakeListener) {
      this.handshakeListener = null;
      return;
    }
    throw new SSLSocketException(I.I_2.I(199343));
  }

  public void removeAllSSLHandshakeListener()
  {
    this.handshakeListener = null;
  }

  void fireCertificationEvent(SSLCertificationEvent paramSSLCertificationEvent)
  {
    // Event IDs 1 and 4 reach the listener in either mode, 2 and 3 only in client mode, and any
    // other ID is dropped.
    if (this.certificationListener != null)
      switch (paramSSLCertificationEvent.getID()) {
      case 1:
        this.certificationListener.certificateExpired(paramSSLCertificationEvent);
        break;
      case 2:
        if (this.useClientMode) {
          this.certificationListener.issuerUnknown(paramSSLCertificationEvent);
        }
        break;
      case 3:
        if (this.useClientMode) {
          this.certificationListener.clientCertificateReq(paramSSLCertificationEvent);
        }
        break;
      case 4:
        this.certificationListener.checkDN(paramSSLCertificationEvent);
        break;
      default:
        break;
      }
  }

  void fireHandshakeEvent(SSLHandshakeEvent paramSSLHandshakeEvent)
  {
    // ID 1 reports the start and ID 2 the finish. Other IDs, or a missing listener, are ignored.
    if (this.handshakeListener != null)
      switch (paramSSLHandshakeEvent.getID())
      {
      case 1:
        this.handshakeListener.handshakeStarted(paramSSLHandshakeEvent);
        break;
      case 2:
        this.handshakeListener.handshakeFinished(paramSSLHandshakeEvent);
      }
  }

  public void setOutputStreamBufferSize(int paramInt)
  {
    // Negative sizes are ignored.
    if (paramInt >= 0)
      this.outputStream.setBufferSize(paramInt);
  }

  public int getOutputStreamBufferSize() {
    return this.outputStream.getBufferSize();
  }

  // Disables enabled cipher suites whose certificate type matches none of the own certificate chains.
  private boolean updateCiphersuites() throws SSLSocketException {
    if (this.useClientMode) {
      throw new SSLSocketException(I.I_2.I(199500));
    }

    // Walks suites up to the supported count and only turns enabled suites off, never on. A suite
    // needing certificate type t stays enabled only if some chain's first certificate has type t.
    // Example: chains whose first certificates have types 2 and 4 keep a suite needing type 2,
    // disable one needing type 1, and leave CERTTYPE_NONE suites alone. With no own chains, every
    // enabled certificate-typed suite is disabled.
    int i = this.ciphersuiteList.getSupportedCiphers().length;
    for (int j = 0; j < i; j++) {
      byte b = this.ciphersuiteList.elementAt(j).getCertificateType();
      if (b != SSLX509Certificate.CERTTYPE_NONE) {
        boolean bool = false;

        if (this.ownCertificateList != null) {
          bool = false;
          for (int k = 0; k < this.ownCertificateList.length; k++) {
            if (b == this.ownCertificateList[k][0].getType()) {
              bool = true;
              break;
            }
          }
        }
        if (this.ciphersuiteList.elementAt(j).getEnabled()) {
          this.ciphersuiteList.elementAt(j).setEnabled(bool);
        }
      }
    }
    // The result is whether the list's getLength() is positive, checked after the disabling pass.
    return this.ciphersuiteList.getLength() > 0;
  }

  public void setProviderConfiguration(SSLProviderConfiguration providerConfiguration) {
    // The SSLManager reads this only when startHandshake creates it, so a new configuration must
    // be set before that; null is rejected.
    if (providerConfiguration == null)
      throw new IllegalArgumentException(I.I_2.I(195725));
    this.providerConfiguration = providerConfiguration;
  }
}
