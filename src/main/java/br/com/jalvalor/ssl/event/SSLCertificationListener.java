package br.com.jalvalor.ssl.event;

import java.util.EventListener;

/**
 * Receives the certificate decisions of a handshake. A listener confirms or refuses a
 * certificate through {@link SSLCertificationEvent#setStatus(boolean)}.
 */
public interface SSLCertificationListener extends EventListener {

    /** A received certificate is outside its validity period. */
    void certificateExpired(SSLCertificationEvent evt);

    /** The peer chain does not lead to one of the trusted CA certificates. */
    void issuerUnknown(SSLCertificationEvent evt);

    /** The server asked for a client certificate; the listener may pick one of the candidates. */
    void clientCertificateReq(SSLCertificationEvent evt);

    /** The peer certificate was received; the listener may refuse its subject. */
    void checkDN(SSLCertificationEvent evt);
}
