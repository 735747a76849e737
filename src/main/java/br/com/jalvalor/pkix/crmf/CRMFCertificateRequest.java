package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.CertRequest;

import java.math.BigInteger;

/**
 * The CRMFCertificateRequest class works as an equivalent structure for the
 * ASN.1 CertRequest item.
 *
 * <pre>
 *    CertRequest ::= SEQUENCE {
 *         certReqId     INTEGER,              -- ID for matching request and reply
 *         certTemplate  CertTemplate ,  -- Selected fields of cert to be issued
 *         controls      Controls OPTIONAL }   -- Attributes affecting issuance
 * </pre>
 */
public class CRMFCertificateRequest {

    /**
     * certReqId INTEGER
     */
    private BigInteger certReqId;

    /**
     * certTemplate CertTemplate
     */
    private CRMFCertTemplate certTemplate;

    /**
     * controls Controls OPTIONAL
     */
    private CRMFControls controls;

    /**
     * Constructs a certificate request with provided values.
     * <p>An empty controls field is created.</p>
     *
     * @param certReqId the identification of the provided certificate request
     * @param certTemplate the certificate template object
     */
    public CRMFCertificateRequest(BigInteger certReqId, CRMFCertTemplate certTemplate) {
        this.certReqId = certReqId;
        this.certTemplate = certTemplate;
        // Controls is never null after construction, so toString and getCertificateRequest can
        // call size() without a check. An empty set is left out of the encoding.
        this.controls = new CRMFControls ();
    }

    /**
     * Constructs a certificate request from the provided <code>CertRequest
     * ASN.1</code> object.
     *
     * @param request a certificate request in the ASN.1 data structure
     * @throws CRMFException
     */
    public CRMFCertificateRequest(CertRequest request) throws CRMFException {
        // initialize
        certReqId = request.getCertReqId().getValue();
        certTemplate = new CRMFCertTemplate(request.getCertTemplate());
        // An absent Controls field decodes to an empty set, the same state the other constructor
        // starts in. getCertificateRequest omits an empty set again, so absent and empty
        // round-trip alike.
        if (request.getControls() != null) {
            this.controls = new CRMFControls(request.getControls());
        } else {
            this.controls = new CRMFControls ();
        }
    }

    /**
     * Gets the certificate request identification.
     *
     * @return the current certificate request identifier
     */
    public BigInteger getCertReqId() {
        return certReqId;
    }

    /**
     * Gets the certificate template.
     *
     * @return the certificate template object
     */
    public CRMFCertTemplate getCertTemplate() {
        return certTemplate;
    }

    /**
     * Sets the certificate template.
     *
     * @param certTemplate the certificate template object
     */
    public void setCertTemplate(CRMFCertTemplate certTemplate) {
        this.certTemplate = certTemplate;
    }

    /**
     * Gets the certificate request controls.
     *
     * @return the <code>CRMFControls</code> current object
     */
    public CRMFControls getControls() {
        return this.controls;
    }

    /**
     * Sets the certificate request controls.
     *
     * @param controls a <code>CRMFControls</code> object
     */
    public void setControls(CRMFControls controls) {
        // Callers must not pass null here, because toString and getCertificateRequest call size()
        // on this field with no check.
        this.controls = controls;
    }

    /**
     * Appends into a <code>StringBuffer</code> the <code>String</code>
     * representation of this object.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    public void toString(StringBuffer buffer, String indent) {
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(184086));
        // Certificate Request Id
        buffer.append(indent + StringTable.decode(184110) + certReqId + StringTable.decode(2032));
        // Certificate Template
        buffer.append(indent + StringTable.decode(184122));
        // Nested structures get the caller's indent plus one extra step, so the indentation grows
        // with each level of nesting.
        certTemplate.toString(buffer, indent + StringTable.decode(2060));

        // Certificate Request Controls
        if (controls.size() > 0) {
            // The controls header is printed only when at least one control is present. An empty
            // set leaves no line at all.
            buffer.append(indent + StringTable.decode(184137));
            controls.toString(buffer, indent + StringTable.decode(2060));
        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Converts the current object in a <code>CertRequest</code> ASN.1 object.
     *
     * @return a <code>CertRequest</code> object
     * @throws CRMFException
     */
    public CertRequest getCertificateRequest() throws CRMFException {
        CertRequest result = new CertRequest();
        result.setCertReqId(certReqId);
        result.setCertTemplate(this.certTemplate.getCertTemplate());

        // optional control
        if (this.controls.size() > 0) {
            // Controls is OPTIONAL and declared SEQUENCE SIZE(1..MAX), so an empty set is omitted
            // rather than encoded as an empty sequence.
            result.setControls(this.controls.getASN1Controls());
        }
        return result;
    }
}
