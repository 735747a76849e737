/*
 * Builds and parses the handshake certificate message that carries an X.509 chain, leaf first. Two
 * constructors choose one of this endpoint's own chains: one by the cipher suite's certificate
 * type, one by the certificate types and CA names the peer requested. The other two parse a peer's
 * chain through readCertificates, which checks each certificate's validity and each issuer link as
 * it goes. Listeners registered on the socket receive certification events and can accept or
 * reject a certificate by changing the event's status. The chosen chain is kept in certificates,
 * which getEncodedBody serializes and validateChain checks against the socket's CA list.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.ssl.event.SSLCertificationEvent;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Each constructor sets clientSide and, when it succeeds, the certificates chain; every later
 * accessor reads only that chain, so a constructor that selects nothing leaves an empty array and
 * getCertificate returns null.
 */
class CertificateMessage
  extends HandshakeMessage
{

  private final byte clientCertType = 3;

  /**
   * Selects the own certificate chain whose first certificate has the type
   * required by the negotiated cipher suite. Chains whose first certificate
   * passes checkValidity() are preferred over those that do not. If no chain
   * of the required type is found, the message stays empty.
   *
   * @param certificates
   *            The available certificate chains
   * @param chosenCipherSuite
   *            The negotiated ciphersuite that restricts the certificate choice
   * @throws HandshakeMsgException
   *            For incompatible choices of cipherSuite and certificate
   */
  CertificateMessage(SSLX509Certificate[][] certificates,
                        Ciphersuite chosenCipherSuite, SSLProviderConfiguration config)
    throws HandshakeMsgException
  {
    super(config);
    Log.println(8, I.I_2.I(202690));
    this.clientSide = false;
    byte requestedType = chosenCipherSuite.getCertificateType();
    // Each chain gets a score: 2 if its leaf has the requested type and passes checkValidity, 1 if
    // the type matches but checkValidity throws, 0 if the type differs.
    int[] state = new int[certificates.length];
    boolean valuedC = true;
    for (int i = 0; i < certificates.length; ++i) {
      if (certificates[i][0].getType() == requestedType) {
        try {
          valuedC = true;
          certificates[i][0].checkValidity();
        } catch (Exception exc) {
          valuedC = false;
        }
        state[i] = (valuedC? 2: 1);
      } else
        state[i] = 0;
    }
    // The strict greater-than keeps the first chain with the highest score, so scores [1,0,2,2]
    // select index 2. If all scores are 0, best stays -1.
    int best = -1;
    int max = 0;
    for (int i = 0; i < state.length; ++i)
      if (state[i] > max) {
        max = state[i];
        best = i;
      }
    // With no chain of the requested type, certificates keeps its empty default and the message is
    // sent with no certificates.
    if (best >= 0)
      this.certificates = certificates[best];
    logCertificates();
  }


  /**
   * Client mode: selects the own certificate chain that matches the
   * certificate types and CA names requested by the server.
   */
  CertificateMessage(SSLSocket socket,
                        CertificateMessage serverCertMessage,
      ClientAuthParams clientAuthParams,
                        SSLProviderConfiguration config)
    throws HandshakeMsgException
  {
    super(config);
    Vector chains = new Vector(3, 3);
    SSLX509Certificate[][] certPair;
    Log.println(8, I.I_2.I(203509));
    this.clientSide = true;
    certPair = socket.ownCertificateList;
    // For each own chain, only the first requested type that matches its leaf is tried. The chain
    // is added once, as soon as any of its certificates has an issuer listed in caNames, and the
    // inner break stops further checks of that chain.
    for (int i = 0; i < certPair.length; i++) {

      for (int j = 0; j < clientAuthParams.certificateTypes.length; j++) {
        byte type = clientAuthParams.certificateTypes[j];
        if (certPair[i][0].getType() == type) {
          for (int k = 0; k < certPair[i].length; k++) {
            SSLX509Certificate issuer = certPair[i][k];
            boolean isIssuerValid = isIssuerIn(issuer, clientAuthParams.caNames);
            if (isIssuerValid) {
              chains.addElement(certPair[i]);
              break;
            }
          }
          break;
        }
      }
    }
    if (chains.size() != 0) {
      // Several chains can share a leaf, so the leaves are collected in a set to offer each
      // distinct certificate only once.
      Set acceptedCerts = new HashSet();
      for (int i = 0; i < chains.size(); ++i) {
        SSLX509Certificate cp[] = ((SSLX509Certificate[])chains.elementAt(i));
        acceptedCerts.add(cp[0]);
      }

      SSLX509Certificate[] clientCerts = (SSLX509Certificate[])acceptedCerts.toArray(new SSLX509Certificate[acceptedCerts.size()]);
      SSLX509Certificate client = null;
      // With more than one distinct leaf, a listener chooses through the event. With exactly one
      // leaf, it is used without firing an event.
      if (clientCerts.length > 1) {
        SSLCertificationEvent event = new SSLCertificationEvent(this, (byte) 3, serverCertMessage.getCertificate(), null, null, clientCerts);
        socket.fireCertificationEvent(event);
        client = event.getClientCert();
      } else {
        client = clientCerts[0];
      }
      // The first chain whose leaf equals the chosen certificate becomes the message. If the
      // listener returned null or a certificate from no listed chain, the message stays empty.
      if (client != null) {
        for (int i = 0; i < chains.size(); ++i) {
          SSLX509Certificate cp[] = ((SSLX509Certificate[])chains.elementAt(i));
          if (cp[0].equals(client)) {
            this.certificates = (SSLX509Certificate[])chains.elementAt(i);
            logCertificates();
            return;
          }
        }
      }
    } else {
      // No chain matched. Listeners are told with a null candidate list, and the message stays
      // empty.
      SSLCertificationEvent certPairEvent = new SSLCertificationEvent(this, (byte) 3, serverCertMessage.getCertificate(), null, null, null);
      socket.fireCertificationEvent(certPairEvent);
    }
  }
  /**
   * This constructor is used in the client mode to process the server
   * certificate chain. The chain is checked to be a valid chain of verified
   * certificates.
   *
   * @param in
   *            An input stream
   * @param chosenCipherSuite
   *            The negotiated ciphersuite, to check certificate compatibility
   * @throws HandshakeMsgException
   *            For incompatible choices of cipherSuite and certificate
   */
  CertificateMessage(SSLSocket socket,
                        HandshakeInput in,
                        Ciphersuite chosenCipherSuite, SSLProviderConfiguration config)
    throws HandshakeMsgException
  {
    super(in, config);
    Log.println(8, I.I_2.I(203198));
    this.clientSide = false;
    try {
      readCertificates(socket, in, config);
    } catch (HandshakeMsgException cce2) {
      throw cce2;
    }

    // readCertificates has already checked the chain links, so only the leaf's presence and type
    // are checked here.
    if (this.certificates.length == 0) {
      // no certificate received
      throw new HandshakeMsgException(I.I_2.I(200914),
                                      (byte) 41);
    } else if (this.certificates[0].getType() != chosenCipherSuite.getCertificateType()) {
      // certificate type does not match the cipher suite
      throw new HandshakeMsgException(I.I_2.I(203236),
                                      (byte) 41);
    }

    // The status starts as true, so the server chain is accepted unless a listener sets it false.
    SSLCertificationEvent event = new SSLCertificationEvent(this, (byte) 4, certificates[0], null, null, null);
    event.setStatus(true);
    socket.fireCertificationEvent(event);
    if (!event.getStatus()) {
      throw new HandshakeMsgException(
                                     I.I_2.I(203280),
          (byte) 40);
    }
  }


  CertificateMessage(SSLSocket socket, HandshakeInput in,
                        ClientAuthParams clientAuthParams,
                        SSLProviderConfiguration config) throws HandshakeMsgException {
    super(in, config);
    Log.println(8, I.I_2.I(200876));
    this.clientSide = true;
    readCertificates(socket, in, config);
    // valid stays false when the leaf matches none of the requested types, and that case is
    // rejected like an unknown issuer.
    boolean valid = false;
    if (this.certificates.length == 0) {
      // no client certificate
      throw new HandshakeMsgException(I.I_2.I(200914),
                                      (byte) 41);
    } else {
      for (int j = 0; j < clientAuthParams.certificateTypes.length; j++) {
        if (this.certificates[0].getType() == clientAuthParams.certificateTypes[j]) {
          for (int k = 0; k < this.certificates.length; k++) {
            valid = isIssuerIn(this.certificates[k], clientAuthParams.caNames);
            if (valid) {
              break;
            }
          }
          break;
        }
      }
    }
    if (!valid) {
      throw new HandshakeMsgException(
                                     I.I_2.I(200945),
          (byte) 41);
    } else {
      // append only checks whether some certificate in the chain is signed by a socket CA
      // certificate. It returns a boolean and does not change either array.
      append(this.certificates, socket.caCertificateList);
      SSLCertificationEvent event = new SSLCertificationEvent(this, (byte) 4, null, certificates[0], null, null);
      event.setStatus(true);
      socket.fireCertificationEvent(event);
      if (!event.getStatus()) {
        throw new HandshakeMsgException(
                                       I.I_2.I(201016),
            (byte) 40);
      }
    }
  }

  private void readCertificates(SSLSocket socket, HandshakeInput in, SSLProviderConfiguration config) throws HandshakeMsgException {
    int readLen = 0;
    // The counter decides which slot of the validity event receives the certificate: the leaf's
    // slot depends on clientSide, and later certificates go to the chain slot.
    byte certificateCounter = 0;      // the first certificate is the peer's own, the others belong to its chain

    boolean handshakeFail = false;
    int errorCode = 0;
    String errorMsg = null;
    try {
      Vector chain = new Vector(3, 3);
      // The list length is a 3-byte big-endian number; bytes 00 01 2C give 300.
      int certChainLength =
          ((((int)in.readByte()) & 0xFF) << 16)
          + ((((int)in.readByte()) & 0xFF) << 8)
          + ((((int)in.readByte()) & 0xFF) << 0);
      // The message body is the 3-byte list length plus the list, so a 300-byte list must come
      // with bodyLength 303.
      if (certChainLength != bodyLength - 3) { //check for length error
        handshakeFail = true;
        Log.println(256, I.I_2.I(201063));
      } else {
        // Each entry is a 3-byte length followed by that many DER bytes. readLen counts both
        // parts, so a 1000-byte certificate adds 1003.
        while (readLen < certChainLength) {
          int certlen =
              ((((int)in.readByte()) & 0xFF) << 16)
              + ((((int)in.readByte()) & 0xFF) << 8)
              + ((((int)in.readByte()) & 0xFF) << 0);
          readLen += 3;
          byte[] encCert = in.readBytes(0, certlen);
          readLen += certlen;
          SSLX509Certificate x509Cert = new SSLX509Certificate(encCert, config);
          certificateCounter++;
          // Validity is checked only when a socket is present to fire events on. An expired or
          // not-yet-valid certificate is still accepted if a listener sets the status to true.
          if (socket != null) {
            try {
              x509Cert.checkValidity();
            } catch (Exception exc) {
              SSLCertificationEvent event = null;
              if (certificateCounter == 1) {
                if (clientSide) {
                  event = new SSLCertificationEvent(this, (byte) 1, null, x509Cert, null, null);
                } else {
                  event = new SSLCertificationEvent(this, (byte) 1, x509Cert, null, null, null);
                }
              } else {
                event = new SSLCertificationEvent(this, (byte) 1, null, null, x509Cert, null);
              }
              event.setStatus(false);
              socket.fireCertificationEvent(event);
              if (!event.getStatus()) {
                errorCode = 39;
                errorMsg = I.I_2.I(201085);
                throw new CertificateException(I.I_2.I(201106));
              }
            }
          }
          // The chain is checked after every addition. checkIssuerChain looks only at the newest
          // pair, so together the calls cover every adjacent pair.
          if (x509Cert != null) {
            chain.addElement(x509Cert);
          }
          if (!checkIssuerChain(chain)) {
            errorCode = 41;
            errorMsg = I.I_2.I(201127);
            throw new CertificateException(I.I_2.I(201175));
          }
        } // end while
        // certificates is replaced only after the whole list has parsed, so a failure leaves the
        // earlier value in place.
        this.certificates =
          (SSLX509Certificate[])chain.toArray(new SSLX509Certificate[chain.size()]);
        logCertificates();
      }
    } catch (CertificateException gce) {
      handshakeFail = true;
      Log.println(256, gce.getMessage());
    } catch (Exception e) {
      handshakeFail = true;
      errorCode = 41;
      errorMsg = I.I_2.I(201127);
      Log.println(256, e.getMessage());
    } finally {
      // Every failure path sets handshakeFail and is turned into one HandshakeMsgException.
      // errorCode and errorMsg are set before the throw that caused the failure.
      if (handshakeFail) throw new HandshakeMsgException(errorMsg, (byte) errorCode);
    }
  }

  /**
   * Checks whether the encoded issuer name of the certificate is one of the
   * given encoded CA names.
   */
  private boolean isIssuerIn(SSLX509Certificate issuer, List certAuthorities) {
    // Returns true only when the DER bytes of the certificate's issuer name equal one list entry
    // byte for byte. An empty list or any parsing failure gives false.
    boolean valid = false;
    byte[] issuerDN = null;

    try {
      X509CertificateImpl x509Cert = null;
      // An X509CertificateImpl from toX509Certificate is used as is. Any other kind is parsed
      // again from its encoding to reach the ASN.1 issuer field.
      if (issuer.toX509Certificate() instanceof X509CertificateImpl) {
        x509Cert = (X509CertificateImpl)issuer.toX509Certificate();
      } else {
        x509Cert = new X509CertificateImpl(issuer.getEncoded());
      }
      issuerDN = x509Cert.getASN1Certificate().
          getTbsCertificate().getIssuer().getBytes();
    } catch (Exception exc) {
      return false;
    }
    for (Iterator iter = certAuthorities.iterator(); iter.hasNext();) {
      // List entries must be byte arrays holding encoded names. The cast happens outside the try,
      // so a wrong element type is not turned into false.
      byte[] ca = (byte[])iter.next();
      valid = Arrays.equals(ca, issuerDN);
      if (valid) {
        break;
      }
    }
    return valid;
  }


  /**
   *
   * @param cipherSuite
   *            The new cipher suite
   * @return true if this cipherSuite is compatible to the certificate
   * @throws HandshakeMsgException
   */
  boolean isUsableWith(Ciphersuite cipherSuite) throws HandshakeMsgException {
    // Requires a non-empty chain, since getCertificate returns null when there is none.
    SSLX509Certificate value = getCertificate();
    byte certType = value.getType();
    // Types 3 and 4 are never usable and type 2 always is. Type 1 with a key exchange other than
    // the one named in the check is usable at once. Any other type goes straight to the key usage
    // check.
    if (certType == 3 || certType == 4) {
      return false;
    } else if (certType == 2) {
      return true;
    } else if (certType == 1) {
      if (!cipherSuite.getKeyExchAlgorithm().equals(I.I_2.I(192756))) {
        return true;
      }
      try {
        // The RSA modulus is read through a key factory made for the suite's key exchange
        // algorithm.
        RSAPublicKeySpec lpks =
          (RSAPublicKeySpec)ClientHandshake.getRSAKeyFacCertificate()
          .createKeyFactory(cipherSuite.getKeyExchAlgorithm())
          .getKeySpec(value.getPublicKey(), RSAPublicKeySpec.class);

        BigInteger ln = lpks.getModulus();
        // Example: with an exportable cipher spec, a limit of 512 and a 1024-bit modulus, the
        // method returns true. A 512-bit modulus, or a limit of 0, falls through to the key usage
        // check.
        if (cipherSuite.getKeyExchSizeLimit() != 0
            && cipherSuite.getCipherSpec().isExportable()
            && ln.bitLength() > cipherSuite.getKeyExchSizeLimit()) {
          return true;
        }
      } catch (Exception exc) {
        // A failure to make the key spec becomes a HandshakeMsgException with code 34.
        throw new HandshakeMsgException(exc.getMessage(), (byte) 34);
      }
    }
    // getKeyUsage follows the X.509 bit order: digitalSignature, nonRepudiation, keyEncipherment,
    // dataEncipherment. A certificate without the extension gives null and is rejected.
    boolean[] keyUsage = value.getKeyUsage();
    if (keyUsage == null) {
      return false;
    }
    // the first two key usage bits must be set, the next two must not
    return keyUsage[0] && keyUsage[1]
        && !keyUsage[2] && !keyUsage[3];
  }

  boolean hasStandardType() {
    byte certType = getCertificate().getType();
    // Types 3 and 4 are the only non-standard ones. Like isUsableWith, this needs a non-empty
    // chain.
    if (certType == 3 || certType == 4) {
      return false;
    } else {
      return true;
    }
  }

  /**
   *
   * @return The first certificate of the chain, or null if there is none
   */
  SSLX509Certificate getCertificate() {
    // An empty chain gives null instead of an exception.
    return certificates.length > 0 ? certificates[0] : null;
  }


  SSLX509Certificate[] getCertificates() {
    return certificates;
  }

  private boolean checkIssuerChain(Vector packedCerts) {
    boolean retvalue = true;
    // With one certificate, x is 0 and nothing is checked. Otherwise element x-1 must be issued by
    // element x: its issuer name must equal x's subject name, and its signature must verify with
    // x's public key.
    int x = packedCerts.size() - 1;
    if (x > 0) {
      SSLX509Certificate issuer = (SSLX509Certificate)packedCerts.elementAt(x - 1);
      SSLX509Certificate subject = (SSLX509Certificate)packedCerts.elementAt(x);
      String issuerName = issuer.getIssuerDN().getName();
      String subjectName = subject.getSubjectDN().getName();

      Log.println(16, I.I_2.I(201410)
                      + issuerName + I.I_2.I(201426)
                      + subjectName);
      // DNs are compared as the strings returned by getName(), not as encoded bytes.
      if (issuerName.equals(subjectName)) {
        // issuer and subject names match
        if (retvalue && subject.getVersion() == 2) {
          // the upper certificate must allow certificate signing
          boolean[] keyUsageArray = subject.getKeyUsage();
          // Index 5 of the X.509 key usage bits is keyCertSign. A missing extension (null) is
          // accepted, and the check runs only when getVersion() returns 2.
          if (keyUsageArray != null && keyUsageArray[5] == false) {
            Log.println(16,
                                 I.I_2.I(201444));
            return false;
          }
        }
        // The earlier certificate is verified with the later certificate's key, using the provider
        // that ClientHandshake supplies.
        try {
          // check signature
          issuer.verify(subject.getPublicKey(), ClientHandshake.getCertificateVerifierProvider());
        } catch (Exception e2) {
          Log.println(16, I.I_2.I(201485)
                          + e2.getMessage());
          retvalue = false;
        }
      } else {
        // no issuer, subject match
        Log.println(16, I.I_2.I(201524));
        retvalue = false;
      }
    }
    return retvalue;
  }


  boolean isEmpty() {
    return certificates.length == 0;
  }

  PublicKey getPublicKey2() {
    return getCertificate().getPublicKey();
  }

  PrivateKey getPrivateKey2() {
    return getCertificate().getPrivateKey();
  }

  @Override
  byte[] getEncodedBody() {
    int off;
    int certsLength = 0;
    int certLength;
    // An entry whose encoding fails stays null, and its length is then read in the line that
    // follows the catch.
    byte[][] encodedCertificates = new byte[certificates.length][];
    for (int i = 0; i < certificates.length; ++i) {
      try {
        encodedCertificates[i] = certificates[i].getEncoded();
      } catch (Exception exc) {
        Log.println(256, exc.getMessage());
      }
      certsLength += encodedCertificates[i].length + 3;
    }
    // Example: certificates of 500 and 700 bytes give certsLength 503 + 703 = 1206, bodyLength
    // 1209 and an array of 1213 bytes.
    bodyLength = certsLength + 3;
    // The first 4 bytes are the message type and the 3-byte body length, bytes 4 to 6 hold the
    // list length, and entries start at offset 7.
    byte[] encodedData = new byte[bodyLength + 4];
    encodedData[0] = 11;      // message type = certificate
    encodedData[1] = (byte) (0xFF & (bodyLength >>> 16));
    encodedData[2] = (byte) (0xFF & (bodyLength >>> 8));
    encodedData[3] = (byte) (0xFF & (bodyLength >>> 0));
    encodedData[4] = (byte) (0xFF & (certsLength >>> 16));
    encodedData[5] = (byte) (0xFF & (certsLength >>> 8));
    encodedData[6] = (byte) (0xFF & (certsLength >>> 0));
    off = 7;
    for (int i = 0; i < encodedCertificates.length; ++i) {
      certLength = encodedCertificates[i].length;
      encodedData[off] = (byte) (0xFF & (certLength >>> 16));
      encodedData[off + 1] = (byte) (0xFF & (certLength >>> 8));
      encodedData[off + 2] = (byte) (0xFF & (certLength >>> 0));
      off += 3;
      System.arraycopy(encodedCertificates[i], 0, encodedData, off, certLength);
      off += certLength;
    }
    return encodedData;
  }

  /*
   * Check if chain is signed by one of the socket's CA certificates
   */
  boolean validateChain(SSLSocket socket) {
    boolean rv = false;
    SSLX509Certificate[] caCerts = socket.caCertificateList;
    SSLX509Certificate[] tmpcerts;
    PublicKey key = null;
    // A chain that append links to a socket CA certificate is accepted at once. Otherwise the last
    // certificate is treated as a possible self-signed root.
    if (!append(certificates, caCerts)) {
      try {
        // The last certificate is verified with its own public key. If that works, a listener is
        // asked with the leaf and that root. If it throws, the listener is asked with the leaf
        // alone.
        key = certificates[certificates.length - 1].getPublicKey();
        certificates[certificates.length - 1].verify(key, ClientHandshake.getCertificateVerifierProvider());
        SSLCertificationEvent event = new SSLCertificationEvent(this,
            (byte) 2, certificates[0], null, certificates[certificates.length - 1], null);
        // The status starts as false, so an unlinked chain is rejected unless a listener accepts
        // it.
        event.setStatus(false);
        socket.fireCertificationEvent(event);
        if (event.getStatus()) {
          rv = true;
        } else {
          return false;
        }
        // The enlarged CA array is only a local copy. socket.caCertificateList is not replaced
        // here.
        if (event.isCertCAAdded()) {
          tmpcerts = new SSLX509Certificate[caCerts.length + 1];
          System.arraycopy(caCerts, 0, tmpcerts, 0, caCerts.length);
          tmpcerts[caCerts.length] = event.getCACert();
        }
      } catch (Exception exc) {
        SSLCertificationEvent event = new SSLCertificationEvent(this,
            (byte) 2, certificates[0], null, null, null);
        event.setStatus(false);
        socket.fireCertificationEvent(event);
        if (event.getStatus()) {
          return true;
        } else {
          return false;
        }
      }
    } else {
      rv = true;
    }
    return rv;
  }

  private void logCertificates() {
    // Nothing is formatted unless bit 0x10 of the log level is set, so the certificate fields are
    // read only when they will be printed.
    if ((Log.getLevel() & 0x10) == 16) {
      int certNum = certificates.length;
      SSLX509Certificate dispCert = null;
      Log.println(16, I.I_2.I(200011));

      for (int i = 0; i < certNum; i++) {
        dispCert = certificates[i];
        // Certificates are numbered from 1 in the log, leaf first.
        Log.println(16, I.I_2.I(201206) + (i + 1) + I.I_2.I(201224));
        Log.println(16, I.I_2.I(
                        201257) + dispCert.getVersion());
        Log.println(16, I.I_2.I(
                        201273) + dispCert.getSerialNumber().toString());
        Log.println(16, I.I_2.I(
                        201289) + dispCert.getSigAlgName());
        Log.println(16, I.I_2.I(
                        201305) + dispCert.getIssuerDN().getName());
        Log.println(16, I.I_2.I(
                        201321) + dispCert.getNotBefore() + I.I_2.I(147925) + dispCert.getNotAfter());
        Log.println(16, I.I_2.I(
                        201337) + dispCert.getSubjectDN().getName());
        Log.println(16, I.I_2.I(
                        201353) + dispCert.getPublicKey().getAlgorithm());
        Log.println(16, I.I_2.I(
                        201372) + dispCert.getPublicKey().getFormat());
        Log.print(16, I.I_2.I(201391));
        Log.printHexasln(16, dispCert.getPublicKey().getEncoded());
      }

      Log.println(16, I.I_2.I(200011));
      Log.println(16, "");
    }
  }

  /**
   * Despite its name, append changes neither array. It returns true at the first certificate in to
   * whose issuer DN equals a certificate's subject DN in from and whose signature verifies with
   * that certificate's key.
   */
  private boolean append(SSLX509Certificate[] to, SSLX509Certificate[] from) {
    boolean rv = false;
    PublicKey key = null;
    int toIdx = to.length;
    int fromIdx = from.length;
    // An empty from array gives false without looking at to.
    if (fromIdx != 0)
      for (int ti = 0; ti < toIdx; ++ti) {
        Principal p = to[ti].getIssuerDN();
        for (int fi = 0; fi < fromIdx; ++fi) {
          if (p.equals(from[fi].getSubjectDN())) {
            try {
              key = from[fi].getPublicKey();
              // A failed verification is ignored, so the search goes on with the next candidate
              // that has the same subject name.
              to[ti].verify(key, ClientHandshake.getCertificateVerifierProvider());
              rv = true;
              break;
            } catch (Exception exc) {
            }
          }
        }
        if (rv) {
          return rv;
        }
      }
    return rv;
  }

  /**
   * Starts as an empty array, so isEmpty, getCertificate and getEncodedBody work even when no
   * chain was chosen or parsed.
   */
  private SSLX509Certificate[] certificates = new SSLX509Certificate[0]; // whole chain, the first
  // is the end-entity certificate,
  // the others lead
  // towards the root
  // of the
  // CA hierarchy
  private boolean clientSide;

}
