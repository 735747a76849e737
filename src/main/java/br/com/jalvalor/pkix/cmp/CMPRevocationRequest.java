package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.RevDetails;
import br.com.jalvalor.pkix.crmf.CRMFCertTemplate;
import br.com.jalvalor.pkix.crmf.CRMFException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;

import java.math.BigInteger;
import java.security.Principal;

/**
 * <p>Title: CMPRevocationRequest</p>
 * <p>Description: A revocation request as defined in CMP. </p>
 */
public class CMPRevocationRequest {

    /**
     * The template starts empty so the serial-number and issuer constructors can set fields on it
     * directly.
     */
    private CRMFCertTemplate certTemplate = new CRMFCertTemplate();
    /**
     * Starts as an empty extension set rather than null; getRevDetails omits the CRL entry details
     * when this set is empty.
     */
    private X509Extensions crlEntryDetails = new X509Extensions();

    /**
     * Creates a CMPRevocationRequest from a RevDetails
     *
     * @param details the details
     * @throws CMPException if the details cannot be decoded
     */
    public CMPRevocationRequest(RevDetails details) throws CMPException {
        // The certificate details are required, while the CRL entry details are optional and left
        // as an empty set when absent.
        Debug.checkParam(details != null, StringTable.lookup(178440));

        // On error, an exception is thrown.
        try {
            certTemplate = new CRMFCertTemplate(details.getCertDetails());
        } catch (CRMFException crmfe) {
            throw new CMPException(crmfe);
        }
        if (details.hasCrlEntryDetails()) {
            try {
                crlEntryDetails = new X509Extensions(
                        details.getCrlEntryDetails(), true);
            } catch (X509Exception xe) {
                // Only the lookup message is passed on here, so the cause of the decoding failure
                // is not chained into the CMPException.
                throw new CMPException(StringTable.lookup(179792));
            }
        }
    }

    /**
     * Creates a request for the revocation of a certificate with a given serial
     * number
     *
     * @param serialNumber the serial number of the certificate
     */
    public CMPRevocationRequest(BigInteger serialNumber) {
        Debug.checkParam(serialNumber != null, StringTable.lookup(160280));
        certTemplate.setSerialNumber(serialNumber);
    }

    /**
     * Creates a request for the revocation of a certificate with a given serial
     * number and issuer
     *
     * @param issuer the issuer of the certificate
     * @param serialNumber the serial number of the certificate
     */
    public CMPRevocationRequest(Principal issuer, BigInteger serialNumber) {
        // Only the serial number is checked; the issuer is stored as given, including null.
        Debug.checkParam(serialNumber != null, StringTable.lookup(160280));
        certTemplate.setSerialNumber(serialNumber);
        certTemplate.setIssuer(issuer);
    }

    /**
     * Creates a revocation request using the certificate template
     *
     * @param certTemplate the certificate template
     */
    public CMPRevocationRequest(CRMFCertTemplate certTemplate) {
        Debug.checkParam(certTemplate != null, StringTable.lookup(131497));
        this.certTemplate = certTemplate;
    }

    /**
     * Leaves an empty template and empty CRL entry details, to be filled through the setters.
     */
    public CMPRevocationRequest() {
    }

    /**
     * Builds the ASN.1 form of this request: the certificate template always, and the CRL entry
     * details only when at least one extension is present.
     */
    public RevDetails getRevDetails() throws CMPException {
        RevDetails result = new RevDetails();

        try {
            result.setCertDetails(certTemplate.getCertTemplate());
        } catch (CRMFException crmfe) {
            throw new CMPException(crmfe);
        }
        // The null check covers a subclass or a direct assignment, since setCrlEntryDetails never
        // stores null.
        if (crlEntryDetails != null && crlEntryDetails.size() > 0) {
            try {
                result.setCrlEntryDetails(crlEntryDetails.getASN1Extensions());
            } catch (X509Exception xe) {
                throw new CMPException(StringTable.lookup(179362), xe);
            }
        }
        return result;
    }

    /**
     * Returns the certificate details. This is a certificate template where
     * usually only the serial number and issuer are set.
     *
     * @return the certificate details
     */
    public CRMFCertTemplate getCertDetails() {
        return certTemplate;
    }

    /**
     * Sets the certificate details. This is a certificate template where usually
     * only the serial number and issuer may be set.
     *
     * @param certTemplate the certificate details
     */
    public void setCertDetails(CRMFCertTemplate certTemplate) {
        // No null check here, so a null template makes getRevDetails and toString fail later.
        this.certTemplate = certTemplate;
    }

    /**
     *
     * @return the string represetation of this object
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        toString(result, "");
        return result.toString();
    }

    /**
     *
     * @param result the string representation is appended to this buffer
     * @param indentation this indentation is used
     */
    public void toString(StringBuffer result, String indentation) {

        Debug.checkParam(result != null, StringTable.lookup(175954));
        Debug.checkParam(indentation != null, StringTable.lookup(175972));

        result.append(StringTable.lookup(179294));
        result.append(indentation + StringTable.lookup(179316));
        Tools.appendLines(
                certTemplate,
                result,
                indentation + StringTable.lookup(2060));
        result.append(indentation + StringTable.lookup(177085));
        if (crlEntryDetails != null) {
            result.append(indentation + StringTable.lookup(179340));
            Tools.appendLines(
                    crlEntryDetails,
                    result,
                    indentation + StringTable.lookup(2060));
            result.append(indentation + StringTable.lookup(177085));
        }
        result.append(indentation + StringTable.lookup(74910));
    }

    /**
     * Returns the CRL entry details
     *
     * @return the CRL entry details
     */
    public X509Extensions getCrlEntryDetails() {
        return crlEntryDetails;
    }

    /**
     * Sets the CRL entry details
     *
     * @param crlEntryDetails the entries to be set
     */
    public void setCrlEntryDetails(X509Extensions crlEntryDetails) {
        // Null is replaced by an empty set, keeping the field non-null and making the request
        // carry no CRL entry details.
        if (crlEntryDetails == null) {
            crlEntryDetails = new X509Extensions();
        }
        this.crlEntryDetails = crlEntryDetails;
    }
}
