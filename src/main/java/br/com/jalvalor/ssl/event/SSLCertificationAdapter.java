/*
 * Optional base class for SSL certification listeners: each callback does nothing, so a subclass
 * overrides only the events it needs.
 */
package br.com.jalvalor.ssl.event;

import java.io.Serializable;


public abstract class SSLCertificationAdapter implements
        SSLCertificationListener, Serializable {

    public void certificateExpired(SSLCertificationEvent evt) {
    }

    public void issuerUnknown(SSLCertificationEvent evt) {

    }

    public void clientCertificateReq(SSLCertificationEvent evt) {
    }

    public void checkDN(SSLCertificationEvent evt) {
    }

}
