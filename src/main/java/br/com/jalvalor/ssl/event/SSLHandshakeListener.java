package br.com.jalvalor.ssl.event;

import java.util.EventListener;

/**
 * Receives the start and the end of each handshake of a socket.
 */
public interface SSLHandshakeListener extends EventListener {

    void handshakeStarted(SSLHandshakeEvent evt);

    void handshakeFinished(SSLHandshakeEvent evt);
}
