/*
 * Holds one CRL point together with the outcome of checks on it. Recording any exception sets the
 * status to STATUS_ERROR, and no method sets it back. checkCRLSignature verifies the CRL against a
 * certificate's public key at most once per point, and setting a new point clears that flag so the
 * next call checks again.
 */
package br.com.jalvalor.sdk.crl.cache;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationCheckException;
import br.com.jalvalor.sdk.crl.CRLPointInfo;

import java.util.ArrayList;
import java.util.Date;

public class CRLCacheInfo {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    private CRLPointInfo pointInfo;
    private int status = STATUS_OK;
    private ArrayList exceptions = new ArrayList();
    private Date storeDate;
    private boolean signatureChecked;

    public synchronized void setCRLPointInfo(CRLPointInfo pointInfo) {
        this.pointInfo = pointInfo;
        this.signatureChecked = false;
    }

    public void addException(RevocationCheckException e) {
        this.status = STATUS_ERROR;
        this.exceptions.add(e);
    }

    public synchronized CRLPointInfo getCRLPointInfo() {
        return this.pointInfo;
    }

    public RevocationCheckException[] getExceptions() {
        // Returns null rather than an empty array when nothing was recorded.
        return this.exceptions.size() == 0 ? null : (RevocationCheckException[])this.exceptions.toArray(new RevocationCheckException[0]);
    }

    public int getStatus() {
        return this.status;
    }

    public Date getStoreDate() {
        return this.storeDate;
    }

    public void setStoreDate(Date storeDate) {
        this.storeDate = storeDate;
    }

    public synchronized void checkCRLSignature(X509CertificateImpl cert) {
        // When the point has no CRL the flag stays false, so a later call will try again.
        if (!this.signatureChecked && this.pointInfo != null) {
            X509CRLImpl crl = this.pointInfo.getCrl();
            if (crl != null) {
                try {
                    crl.verify(cert.getPublicKey());
                } catch (Exception e) {
                    // A failed verification is recorded, not thrown, and the flag is still set
                    // below, so the same CRL is not verified again.
                    this.addException(new RevocationCheckException(SDKResourceBundle.getInstance().getString(StringTable.decode(-12359)), false));
                }

                this.signatureChecked = true;
            }
        }

    }
}
