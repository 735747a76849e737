/*
 * Optional base class for SSL handshake listeners: both callbacks do nothing, so subclasses
 * override only what they need.
 */
package br.com.jalvalor.ssl.event;

import java.io.Serializable;


public abstract class SSLHandshakeAdapter implements SSLHandshakeListener,
        Serializable {

    public void handshakeStarted(SSLHandshakeEvent evt) {
    }

    public void handshakeFinished(SSLHandshakeEvent evt) {
    }
}
