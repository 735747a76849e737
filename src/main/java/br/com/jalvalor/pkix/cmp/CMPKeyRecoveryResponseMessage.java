/*
 * Key recovery response message holding a status, an optional new signature certificate, a list of
 * CA certificates and a key pair history. getBody turns these fields into a KeyRecRepContent
 * wrapped in a PKIBody for encoding. decodeBody does the reverse when CMPMessage.getInstance
 * builds the object from received bytes. Callers fill the message through the add and set methods
 * before encoding, and bodyToString writes the same fields for display.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CMPCertificate;
import br.com.jalvalor.pkix.cmp.asn1.CaCerts;
import br.com.jalvalor.pkix.cmp.asn1.KeyPairHist;
import br.com.jalvalor.pkix.cmp.asn1.KeyRecRepContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* This class implements the Key Recovery Response message.
*/
public class CMPKeyRecoveryResponseMessage extends CMPMessage {

    /**
     * Raw lists: caCerts holds X509Certificate entries and keyPairs holds CMPCertifiedKeyPair
     * entries, which are cast back on read. Both encoding and the getters keep the order in which
     * entries were added.
     */
    private List caCerts = new ArrayList();
    private List keyPairs = new ArrayList();
    /**
     * Null means the optional new signature certificate is absent, and it is then left out of the
     * encoded body.
     */
    private X509Certificate newSignatureCertificate;
    /**
     * Starts as a default status so that a freshly built message can be encoded; decodeBody
     * replaces it with the received one.
     */
    private CMPStatusInfo status = new CMPStatusInfo();

    @Override
    protected PKIBody getBody(CMPProviderConfiguration config) throws CMPException {
        KeyRecRepContent krr = new KeyRecRepContent();
        // The status is always written, while the other three parts are optional and added only
        // when present.
        krr.setStatus(status.getStatusInfo());
        if (newSignatureCertificate != null) {
            CMPCertificate cert = new CMPCertificate();
            try {
                // Each certificate goes through Tools.toX509CertificateImpl to reach its ASN.1
                // form. An X509Exception is wrapped in a CMPException and stops the whole
                // encoding.
                cert.setX509v3PKCert(
                    Tools.toX509CertificateImpl( 
                            newSignatureCertificate).getASN1Certificate());
            } catch (X509Exception e) {
                throw new CMPException(e);
            }
            krr.setNewSigCert(cert);
        }
        // An empty list leaves the caCerts field unset rather than writing an empty sequence. With
        // two added certificates, two CMPCertificate entries are added in the same order.
        if (caCerts.size() > 0) {
            CaCerts certs = new CaCerts();
            krr.setCaCerts(certs);
            Iterator iter = caCerts.iterator();
            while (iter.hasNext()) {
                CMPCertificate c = new CMPCertificate();
                X509Certificate caCert = (X509Certificate)iter.next();
                try {
                    c.setX509v3PKCert(
                        Tools.toX509CertificateImpl( 
                                caCert).getASN1Certificate());
                } catch (X509Exception e) {
                    throw new CMPException(e);
                }
                certs.add(c);
            }
        }
        // Likewise, the key pair history is written only when at least one pair was added.
        if (keyPairs.size() > 0) {
            KeyPairHist kph = new KeyPairHist();
            krr.setKeyPairHist(kph);
            Iterator iter = keyPairs.iterator();
            while (iter.hasNext()) {
                CMPCertifiedKeyPair kp = (CMPCertifiedKeyPair)iter.next();
                kph.add(kp.getCertifiedKeyPair());
            }
        }
        PKIBody b = new PKIBody();
        b.setKrp(krr);
        return b;
    }
    
    @Override
    protected void decodeBody(PKIBody body, CMPProviderConfiguration config)
    throws CMPException {
        Debug.checkParam(body != null, StringTable.getString(178376));
        KeyRecRepContent krr = body.getKrp();
        // Replaces the default status with the decoded one before the optional parts are read.
        status = new CMPStatusInfo(krr.getStatus());
        if (krr.hasNewSigCert()) {
            try {
                newSignatureCertificate = 
                    new X509CertificateImpl(krr.getNewSigCert().getX509v3PKCert());
            } catch (X509Exception e) {
                throw new CMPException(e);
            }
        }
        if (krr.hasCaCerts()) {
            try {
                // Entries are appended to the list. On an instance made by getInstance the list
                // starts empty, so it ends up holding exactly the decoded certificates. One bad
                // certificate aborts decoding with a CMPException.
                for (int i = 0; i < krr.getCaCerts().size(); i++) {
                    caCerts.add(new X509CertificateImpl(
                            krr.getCaCerts().get(i).getX509v3PKCert()));
                }
            } catch (X509Exception e) {
                throw new CMPException(e);
            }
        }
        if (krr.hasKeyPairHist()) {
            for (int i = 0; i < krr.getKeyPairHist().size(); i++) {
                CMPCertifiedKeyPair cckp = new CMPCertifiedKeyPair(
                        krr.getKeyPairHist().get(i));
                keyPairs.add(cckp);
            }
        }
    }

    /**
     * Public constructor.
     */
    public CMPKeyRecoveryResponseMessage() {
        super(CMPMessage.KEY_RECOVERY_RESPONSE);
    }

    /**
     * Getter method for the CA certificates.
     * @return the CA certificates
     */
    public X509Certificate[] getCaCerts() {
        // Copies the list into a new array on each call, so changing the array does not change the
        // message, though the certificate objects themselves are shared.
        X509Certificate[] ret = new X509Certificate[caCerts.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (X509Certificate)caCerts.get(i);
        }
        return ret;
    }

    /**
     * Method for adding a CA certificate to this message.
     * @param cert the CA certificate
     */
    public void addCaCert(X509Certificate cert) {
        // Null is rejected, but duplicates are not checked, so adding the same certificate twice
        // encodes it twice.
        Debug.checkParam(cert != null, StringTable.getString(-22664));
        caCerts.add(cert);
    }

    /**
     * Getter method for the history of key pairs. 
     * @return the history of key pairs
     */
    public CMPCertifiedKeyPair[] getKeyPairHistory() {
        CMPCertifiedKeyPair[] ret = new CMPCertifiedKeyPair[keyPairs.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (CMPCertifiedKeyPair)keyPairs.get(i);
        }
        return ret;
    }

    /**
     * Method for Adding a key pair to the key pair history.
     * @param keyPair the key pair
     */
    public void addKeyPair(CMPCertifiedKeyPair keyPair) {
        Debug.checkParam(keyPair != null, StringTable.getString(181637));
        keyPairs.add(keyPair);
    }

    /**
     * Getter method for the new signature certificate, if it exists.
     * @return the new signature certificate, or null
     */
    public X509Certificate getNewSignatureCertificate() {
        return newSignatureCertificate;
    }

    /**
     * Method for setting the new signature certificate.
     * @param cert the new signature certificate
     */
    public void setNewSignatureCertificate(X509Certificate cert) {
        // Null is rejected, so once set, the certificate cannot be cleared through this method.
        Debug.checkParam(cert != null, StringTable.getString(181597));
        newSignatureCertificate = cert;
    }
    
    /**
     * Getter method for the status info of this message.
     * @return the status info
     */
    public CMPStatusInfo getStatus() {
        return status;
    }

    @Override
    protected void bodyToString(StringBuffer sb, String prefix) {
        // Writes, in order, the status, the new signature certificate if set, each CA certificate
        // framed by two fixed strings, and each key pair. Every nested part is indented by an
        // extra prefix.
        Debug.checkParam(sb != null, StringTable.getString(175954));
        Debug.checkParam(prefix != null, StringTable.getString(175972));
        sb.append(StringTable.getString(177577));
        sb.append(prefix + StringTable.getString(178598));
        status.toString(sb, prefix + StringTable.getString(8593));
        sb.append('\n');
        if (newSignatureCertificate != null) {
            sb.append(prefix + StringTable.getString(179846));
            Tools.appendLines(newSignatureCertificate, sb, prefix + 
                StringTable.getString(2060));
            sb.append('\n');
        }
        if ((caCerts != null) && (caCerts.size() > 0)) {
            sb.append(prefix + StringTable.getString(179875));
            Iterator iter = caCerts.iterator();
            while (iter.hasNext()) {
                sb.append(prefix + StringTable.getString(179179));
                Tools.appendLines(iter.next(), sb, prefix + 
                    StringTable.getString(2060));
                sb.append('\n');
                sb.append(prefix + StringTable.getString(179184));
            }
        }
        if ((keyPairs != null) && (keyPairs.size() > 0)) {
            sb.append(prefix + StringTable.getString(179895));
            Iterator iter = keyPairs.iterator();
            while (iter.hasNext()) {
                CMPCertifiedKeyPair ckp = (CMPCertifiedKeyPair)iter.next();
                ckp.toString(sb, prefix + StringTable.getString(2060));
                sb.append('\n');
            }
        }
        sb.append(prefix + StringTable.getString(74910));
    }
}
