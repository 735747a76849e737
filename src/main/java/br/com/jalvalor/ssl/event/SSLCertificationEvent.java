package br.com.jalvalor.ssl.event;

import br.com.jalvalor.ssl.SSLX509Certificate;

import java.util.EventObject;

/**
 * A certificate decision during a handshake. The ID selects the listener method:
 * 1 certificate expired, 2 issuer unknown, 3 client certificate requested, 4 check the peer
 * DN. The handshake reads the status after the listener ran; for ID 3 it takes the chosen
 * client certificate, and for ID 2 a CA certificate the listener added.
 */
public class SSLCertificationEvent extends EventObject {

    private final byte id;
    private final transient SSLX509Certificate serverCert;
    private transient SSLX509Certificate clientCert;
    private transient SSLX509Certificate caCert;
    private final transient SSLX509Certificate[] clientCerts;
    private boolean status;
    private boolean certCAAdded;

    /**
     * @param source      the object that raised the event
     * @param id          1 to 4, see the class description
     * @param serverCert  the server certificate, if any
     * @param clientCert  the client certificate, if any
     * @param caCert      the CA or intermediate certificate concerned, if any
     * @param clientCerts the own client certificates to choose from (ID 3), if any
     */
    public SSLCertificationEvent(Object source, byte id, SSLX509Certificate serverCert,
            SSLX509Certificate clientCert, SSLX509Certificate caCert, SSLX509Certificate[] clientCerts) {
        super(source);
        this.id = id;
        this.serverCert = serverCert;
        this.clientCert = clientCert;
        this.caCert = caCert;
        this.clientCerts = clientCerts;
    }

    public int getID() {
        return id;
    }

    public SSLX509Certificate getServerCert() {
        return serverCert;
    }

    /** The client certificate received (ID 4) or chosen by the listener (ID 3). */
    public SSLX509Certificate getClientCert() {
        return clientCert;
    }

    /** Chooses the client certificate to send (ID 3). */
    public void setClientCert(SSLX509Certificate clientCert) {
        this.clientCert = clientCert;
    }

    public SSLX509Certificate[] getClientCerts() {
        return clientCerts;
    }

    public SSLX509Certificate getCACert() {
        return caCert;
    }

    /** Accepts a CA certificate as trusted for this handshake (ID 2). */
    public void addCACert(SSLX509Certificate caCert) {
        this.caCert = caCert;
        this.certCAAdded = true;
    }

    public boolean isCertCAAdded() {
        return certCAAdded;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
