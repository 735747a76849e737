/*
 * Carries the CRLs a CA announces, kept in insertion order in one list shared by every method.
 * Callers fill the list through the array constructor or addCRL. getBody converts each CRL to an
 * ASN.1 CertificateList inside a CRLAnnContent, and decodeBody replaces the list with CRLs rebuilt
 * from a received body. Conversion failures in either direction are rethrown as CMPException.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CRLAnnContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CRL announcement (crlann): a CA announces new CRLs.
 */
public class CMPCrlAnnMessage extends CMPMessage {

    /**
     * Raw list of X509CRL objects; only addCRL and decodeBody add to it.
     */
    private List crls = new ArrayList();

    public CMPCrlAnnMessage() {
        super(CMPMessage.CRL_ANNOUNCEMENT);
    }

    /**
     * Adds each array element through addCRL, so each passes the same non-null check; a null array
     * fails on the length read.
     */
    public CMPCrlAnnMessage(X509CRL[] crlsToAnnounce) {
        this();
        for (int i = 0; i < crlsToAnnounce.length; i++) {
            addCRL(crlsToAnnounce[i]);
        }
    }

    public void addCRL(X509CRL newCRL) {
        Debug.checkParam(newCRL != null, StringTable.lookup(-21247));
        crls.add(newCRL);
    }

    /**
     * Returns a fresh array on each call, in the order the CRLs were added.
     */
    public X509CRL[] getCRLs() {
        X509CRL[] result = new X509CRL[crls.size()];
        crls.toArray(result);
        return result;
    }

    protected PKIBody getBody(CMPProviderConfiguration config) throws CMPException {
        CRLAnnContent content = new CRLAnnContent();
        for (Iterator it = crls.iterator(); it.hasNext();) {
            try {
                content.add(Tools.toX509CRLImpl((X509CRL) it.next()).getCertificateList());
            } catch (X509Exception xe) {
                throw new CMPException(xe);
            }
        }
        PKIBody body = new PKIBody();
        body.setCrlann(content);
        return body;
    }

    protected void decodeBody(PKIBody body, CMPProviderConfiguration config) throws CMPException {
        Debug.checkParam(body != null, StringTable.lookup(178376));
        CRLAnnContent content = body.getCrlann();
        // Clearing first makes decoding replace whatever was added before, rather than extend it.
        crls.clear();
        try {
            // If a later CRL fails to convert, the list still holds the ones decoded before it
            // when the exception is thrown.
            for (int i = 0; i < content.size(); i++) {
                crls.add(new X509CRLImpl(content.get(i)));
            }
        } catch (X509Exception xe) {
            throw new CMPException(xe);
        }
    }

    protected void bodyToString(StringBuffer result, String indentation) {
        result.append(StringTable.lookup(177577));
        for (Iterator j = crls.iterator(); j.hasNext();) {
            result.append(indentation + StringTable.lookup(179179));
            Tools.appendLines(j.next(), result, indentation + StringTable.lookup(2060));
            result.append(indentation + StringTable.lookup(179184));
        }
        result.append(indentation + StringTable.lookup(74910));
    }
}
