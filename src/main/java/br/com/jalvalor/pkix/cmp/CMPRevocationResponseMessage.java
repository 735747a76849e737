/*
 * Builds and parses the body of a CMP revocation response. The body carries one status per
 * request, an optional list of revoked certificate ids that all share a single issuer, and
 * optional CRLs. getBody assembles a RevRepContent from these fields. decodeBody fills the same
 * fields from a received body. statusInfos must be set, by the constructor or by decodeBody,
 * before getBody or bodyToString, since both iterate it.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.Crls;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.RevCerts;
import br.com.jalvalor.pkix.cmp.asn1.RevRepContent;
import br.com.jalvalor.pkix.cmp.asn1.Status;
import br.com.jalvalor.pkix.crmf.asn1.CertId;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: CMPRevocationResponseMessage</p>
 * <p>Description: This represents a certificate revocation resonse message (rp).
 * </p>
 */
public class CMPRevocationResponseMessage extends CMPMessage {

    /**
     * X509CRL objects in the order they were added by addCRL or decodeBody.
     */
    private List crls = new ArrayList();
    private CMPStatusInfo[] statusInfos;
    /**
     * issuer and serialNumbers work as a pair: getBody accepts both null or both set. Every serial
     * number is combined with this one issuer.
     */
    private X509GeneralName issuer;
    private BigInteger[] serialNumbers;

    protected PKIBody getBody(CMPProviderConfiguration provider) throws CMPException {

        RevRepContent repContent = new RevRepContent();

        Status status = new Status();
        // Status entries keep the order of the array, so the status at index i answers request i.
        for (int i = 0; i < statusInfos.length; i++) {
            status.add(statusInfos[i].getStatusInfo());
        }
        repContent.setStatus(status);

        // Setting only one of issuer and serialNumbers makes getBody throw. When both are null,
        // the body has no revCerts at all.
        if (issuer != null || serialNumbers != null) {

            if (issuer == null || serialNumbers == null) {
                // throw exception
                throw new CMPException(StringTable.lookup(179218));
            }

            RevCerts revCerts = new RevCerts();

            for (int i = 0; i < serialNumbers.length; i++) {
                CertId id = new CertId();

                try {
                    // The same issuer name is placed in every CertId, so three serial numbers
                    // produce three ids with an identical issuer and distinct serials.
                    id.setIssuer(issuer.getGeneralName());
                } catch (X509Exception xe) {
                    throw new CMPException(xe);
                }

                id.setSerialNumber(serialNumbers[i]);
                revCerts.add(id);
            }

            repContent.setRevCerts(revCerts);
        }

        // The Crls element is only written when at least one CRL was added; an empty list leaves
        // it out of the body.
        if (crls.size() > 0) {

            Crls asnCRLs = new Crls();

            Iterator j = crls.iterator();

            while (j.hasNext()) {
                try {
                    // Each CRL is converted to the library's own implementation to obtain its
                    // ASN.1 CertificateList. One failing CRL aborts the whole body.
                    asnCRLs.add(Tools.toX509CRLImpl((X509CRL) j.next()).getCertificateList());
                } catch (X509Exception xe) {
                    throw new CMPException(
                            StringTable.lookup(179275),
                            xe);
                }
            }

            repContent.setCrls(asnCRLs);
        }
        PKIBody body = new PKIBody();
        body.setRp(repContent);

        return body;
    }

    protected void decodeBody(PKIBody body, CMPProviderConfiguration provider) throws CMPException {

        Debug.checkParam(body != null, StringTable.lookup(178376));

        RevRepContent repContent = body.getRp();

        // Replaces any earlier status array outright, unlike the CRL list, which is appended to.
        statusInfos = new CMPStatusInfo[repContent.getStatus().size()];
        for (int i = 0; i < statusInfos.length; i++) {
            statusInfos[i] = new CMPStatusInfo(repContent.getStatus().get(i));
        }

        // The issuer is read from the first CertId only. If revCerts is absent or empty, issuer
        // and serialNumbers keep whatever values they had before.
        if (repContent.hasRevCerts() && repContent.getRevCerts().size() > 0) {
            try {
                issuer = X509GeneralName.getInstance(
                        repContent.getRevCerts().get(0).getIssuer());
            } catch (X509Exception xe) {
                throw new CMPException(xe);
            }

            // Serial numbers keep the order of the received CertIds.
            serialNumbers = new BigInteger[repContent.getRevCerts().size()];
            for (int i = 0; i < serialNumbers.length; i++) {
                serialNumbers[i] = repContent
                        .getRevCerts()
                        .get(i)
                        .getSerialNumber()
                        .getValue();
            }
        }

        /*  CRLs */
        if (repContent.hasCrls()) {

            // Appends to the existing CRL list. If decoding fails partway, the CRLs decoded before
            // the failure stay in the list.
            try {
                for (int i = 0; i < repContent.getCrls().size(); i++) {
                    crls.add(new X509CRLImpl(repContent.getCrls().get(i)));
                }
            } catch (X509Exception xe) {
                throw new CMPException(xe);
            }

        }

    }

    /**
     * Leaves statusInfos null, so this form is meant for decodeBody to fill in before the message
     * is encoded or printed.
     */
    public CMPRevocationResponseMessage() {
        super(CMPMessage.REVOCATION_RESPONSE);
    }

    /**
     * creates a new CMPRevocationResponseMessage
     *
     * @param statusInfos the status informations
     */
    public CMPRevocationResponseMessage(CMPStatusInfo[] statusInfos) {
        super(CMPMessage.REVOCATION_RESPONSE);

        Debug.checkParam(statusInfos != null, StringTable.lookup(-12892));

        this.statusInfos = statusInfos;
    }

    /**
     * creates a new CMPRevocationResponseMessage
     *
     * @param statusInfos the status informations
     * @param issuer the issuer
     * @param serialNumbers the serial numbers of the certificates that were to be revoked
     */
    public CMPRevocationResponseMessage(
            CMPStatusInfo[] statusInfos,
            X509GeneralName issuer,
            BigInteger[] serialNumbers) {
        super(CMPMessage.REVOCATION_RESPONSE);
        Debug.checkParam(statusInfos != null, StringTable.lookup(-12892));
        Debug.checkParam(issuer != null, StringTable.lookup(29980));
        Debug.checkParam(serialNumbers != null, StringTable.lookup(179189));

        this.statusInfos = statusInfos;
        this.issuer = issuer;
        this.serialNumbers = serialNumbers;
    }

    /**
     * Adds a CRL
     *
     * @param newCRL a new CRL
     */
    public void addCRL(X509CRL newCRL) {
        Debug.checkParam(newCRL != null, StringTable.lookup(-21247));

        crls.add(newCRL);
    }

    /**
     * Returns the included CRLs
     *
     * @return the included CRLs
     */
    public X509CRL[] getCRLs() {
        X509CRL[] result = new X509CRL[crls.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (X509CRL) crls.get(i);
        }
        return result;
    }

    /**
     * Returns the status information
     *
     * @return the status informtion
     */
    public CMPStatusInfo[] getStatusInfo() {
        // Returns the internal array itself, so changes made by the caller show up in this
        // message.
        return statusInfos;
    }

    /**
     * Returns the issuer name
     *
     * @return the issuer name
     */
    public X509GeneralName getIssuer() {
        return issuer;
    }

    /**
     * Returns the serial numbers of the revoked certificates
     *
     * @return the serial numbers
     */
    public BigInteger[] getSerialNumbers() {
        return serialNumbers;
    }

    protected void bodyToString(StringBuffer result, String indentation) {
        Debug.checkParam(result != null, StringTable.lookup(175954));
        Debug.checkParam(indentation != null, StringTable.lookup(175972));

        result.append(StringTable.lookup(177577));
        if (issuer != null) {
            result.append(indentation + StringTable.lookup(-31696) + issuer + StringTable.lookup(2032));
        }

        // One block per status entry, each nested one level deeper and ended with a newline.
        for (int i = 0; i < statusInfos.length; i++) {
            result.append(indentation + StringTable.lookup(179159));
            statusInfos[i].toString(result, indentation + StringTable.lookup(2060));
            result.append('\n');
        }

        if (serialNumbers != null) {
            for (int j = 0; j < serialNumbers.length; j++) {
                result.append(indentation + StringTable.lookup(19665) + serialNumbers[j] + StringTable.lookup(2032));
            }
        }
        // Each CRL is printed between its own opening and closing markers inside a surrounding CRL
        // block.
        if (crls != null && crls.size() > 0) {
            result.append(indentation + StringTable.lookup(179170));
            Iterator j = crls.iterator();
            while (j.hasNext()) {
                Object crl = j.next();
                result.append(indentation + StringTable.lookup(179179));
                Tools.appendLines(crl, result, indentation + StringTable.lookup(2060));
                result.append(indentation + StringTable.lookup(179184));
            }
            result.append(indentation + StringTable.lookup(177085));
        }
        result.append(indentation + StringTable.lookup(74910));

    }

}
