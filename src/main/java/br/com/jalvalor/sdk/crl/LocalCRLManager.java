/*
 * Serves CRLs handed over up front, either as an array or taken from a PKCS#7 signed or
 * signed-and-enveloped message, grouped in lists by issuer name. Each CRL is wrapped in a
 * CRLPointInfo inside a CRLCacheInfo, after shrinking its memory footprint when minimizeMemory is
 * set. getCRL answers with the list for the subject's issuer name. Nothing is downloaded or
 * refreshed after construction.
 */
package br.com.jalvalor.sdk.crl;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedAndEnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LocalCRLManager extends CRLManager {
    /**
     * Issuer name to a List of CRLCacheInfo; stays null when built from a message that carries no
     * CRLs.
     */
    private HashMap crlsByIssuer;
    private boolean minimizeMemory;

    public LocalCRLManager(X509CRL[] crl) throws CRLRepositoryException {
        this(crl, false);
    }

    public LocalCRLManager(X509CRL[] crl, boolean minimizeMemory) throws CRLRepositoryException {
        this.minimizeMemory = minimizeMemory;
        this.crlsByIssuer = new HashMap();

        // A null array gives an empty manager; each element must be an X509CRLImpl or the cast
        // fails.
        for(int i = 0; crl != null && i < crl.length; ++i) {
            this.addCRL((X509CRLImpl)crl[i]);
        }

    }

    public LocalCRLManager(PKCS7Message message) throws PKCS7MessageException {
        this(message, false);
    }

    public LocalCRLManager(PKCS7Message message, boolean minimizeMemory) throws PKCS7MessageException {
        CertificateRevocationSet revocationList = null;
        this.minimizeMemory = minimizeMemory;
        if (message instanceof PKCS7SignedMessage) {
            revocationList = ((PKCS7SignedMessage)message).getCRLs();
        } else {
            if (!(message instanceof PKCS7SignedAndEnvelopedMessage)) {
                // Any other message type is rejected with an exception that names its class.
                throw new PKCS7MessageException(StringTable.decode(236217) + message.getClass().getName() + StringTable.decode(236226));
            }

            revocationList = ((PKCS7SignedAndEnvelopedMessage)message).getCRLs();
        }

        // With no CRLs in the message the map stays null, and getCRL then returns null for every
        // subject.
        if (revocationList != null) {
            this.crlsByIssuer = new HashMap();
            Iterator it = revocationList.iterator();

            while(it.hasNext()) {
                X509CRLImpl x509crl = (X509CRLImpl)it.next();
                this.addCRL(x509crl);
            }
        }

    }

    public CRLCacheInfo[] getCRL(PKIXCertificate subject, X509CertificateImpl intermediate) {
        // Matches on the issuer name string only, and returns null rather than an empty array for
        // an unknown issuer.
        if (this.crlsByIssuer == null || !this.crlsByIssuer.containsKey(subject.getIssuer().getName())) {
            return null;
        } else {
            List crls = (List)this.crlsByIssuer.get(subject.getIssuer().getName());
            return (CRLCacheInfo[])crls.toArray(new CRLCacheInfo[0]);
        }
    }

    private void addCRL(X509CRLImpl x509crl) {
        CRLCacheInfo cacheInfo = new CRLCacheInfo();
        CRLPointInfo info = new CRLPointInfo();

        try {
            // If shrinking or setCrl throws, the stack trace is printed and this CRL is skipped
            // without being added.
            if (x509crl != null && this.minimizeMemory) {
                x509crl.doMinimumMemoryFootprint();
            }

            info.setCrl(x509crl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        cacheInfo.setCRLPointInfo(info);
        String issuerName = ((X509Principal)x509crl.getIssuerDN()).getName();
        List list;
        if (this.crlsByIssuer.containsKey(issuerName)) {
            list = (List)this.crlsByIssuer.get(issuerName);
        } else {
            list = new ArrayList();
        }

        boolean contained = false;

        // Duplicates are found with equals on the CRL, so adding an equal CRL twice for one issuer
        // leaves a single entry.
        for(int i = 0; i < list.size(); ++i) {
            if (((CRLCacheInfo)list.get(i)).getCRLPointInfo().getCrl().equals(x509crl)) {
                contained = true;
                break;
            }
        }

        if (!contained) {
            list.add(cacheInfo);
        }

        // Needed for a newly created list; for an existing list it just stores the same reference
        // again.
        this.crlsByIssuer.put(issuerName, list);
    }
}
