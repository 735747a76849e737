package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMsg;

/**
 * This class contains a single certificate request record. Each record includes
 * a unique identifier for the request and a CertTemplate which, at a minimum,
 * specifies some of the fields for the requested certificate. These certificate
 * fields may be used to provide the desired field values themselves or to
 * provide guidance.
 * <p>
 * A CertTemplate object allows a range of possible information to be expressed.
 * For instance, Extensions or Subject DN may be used to convey predefined
 * values the CA can use (to a greater or lesser extent) in requesting
 * certificates. Alternatively, the same fields in the CertTemplate can act as
 * "advisory" fields only.
 *
 * <pre>
 *    CertReqMsg ::= SEQUENCE {
 *         certReq   CertRequest,
 *         pop       ProofOfPossession  OPTIONAL,
 *         -- content depends upon key type
 *         regInfo   SEQUENCE SIZE(1..MAX) OF AttributeTypeAndValue OPTIONAL }
 * </pre>
 */
public class CRMFCertificateRequestMessage {

    /**
     * CertRequest certReq
     */
    private CRMFCertificateRequest certRequest;

    /**
     * ProofOfPosession pop OPTIONAL
     */
    private CRMFProofOfPossession proofOfPossession;

    /**
     * regInfo SEQUENCE SIZE(1..MAX) OF AttributeTypeAndValue OPTIONAL
     */
    private CRMFRegInfos regInfos;

    /**
     * Decodes the provided sequence of bytes to a corresponding CertReqMsg ASN.1
     * object. Expects that the provided DER sequence contains a valid
     * representation.
     *
     * @param encoded a sequence bytes that represent a certificate request
     * message
     *
     * @return a certReqMsg ASN.1 object
     * @throws CRMFException
     */
    private static CertReqMsg decodeCertReqMsg(byte[] encoded)
    throws CRMFException {
        // Decoding lives in a static helper because the this(...) call in the byte constructor
        // must be its first statement. A DecodingException is wrapped, so callers only see
        // CRMFException.
        CertReqMsg reqMsg = new CertReqMsg();
        try {
            reqMsg.decode(encoded);
        } catch (DecodingException err) {
            throw new CRMFException(StringTable.decode(88395), err);
        }
        return reqMsg;
    }

    /**
     * Creates a <code>CRMFCertificateRequestMessage</code> from the provided
     * encoded version of the ASN.1 object.
     * <p>It expects a correct DER object, which is firstly decoded and then
     * analyzed.</p>
     *
     * @param encoded the encoded version of a ASN.1 <code>CertReqMsg</code>
     * @param cfg the provider configuration
     * @throws CRMFException
     */
    public CRMFCertificateRequestMessage(byte[] encoded,
            CRMFProviderConfiguration cfg) throws CRMFException {
        // Byte input and ASN.1 input share this path, so both go through the same license check
        // and field setup.
        this (decodeCertReqMsg(encoded), cfg);

    }

    /**
     * Creates a <code>CRMFCertificateRequestMessage</code> from the provided
     * ASN.1 object.
     *
     * @param certReqAsn1 a ASN.1 <code>CertReqMsg</code> representation
     * @param cfg the provider configuration
     * @throws CRMFException
     */
    public CRMFCertificateRequestMessage(CertReqMsg certReqAsn1,
            CRMFProviderConfiguration cfg) throws CRMFException {
        // The license check runs before any field is built, so an unlicensed call fails before the
        // request body is converted.
        License.checkSDKJava();
        // init
        this.certRequest = new CRMFCertificateRequest(certReqAsn1.getCertReq());
        if (certReqAsn1.hasPop()) {
            // For a keyAgreement choice getInstance returns null, which leaves this field null as
            // if no pop were present. Encoding then omits the proof, and verify reports that no
            // proof exists.
            proofOfPossession = CRMFProofOfPossession.getInstance(
                    certReqAsn1.getPop(), cfg);
        }
        if (certReqAsn1.hasRegInfo()) {
            // An absent regInfo becomes an empty list, never null, so toString and setRegInfos use
            // the field without a null check.
            this.regInfos = new CRMFRegInfos(certReqAsn1.getRegInfo());
        } else {
            this.regInfos = new CRMFRegInfos();
        }
    }

    /**
     * Constructs a <code>CRMFCertificateRequestMessage</code> from the provided
     * <code>CRMFCertificateRequest</code> object.
     * <p>An empty registration information list is created.</p>
     *
     * @param certRequest a <code>CRMFCertificateRequest</code> object.
     */
    public CRMFCertificateRequestMessage(CRMFCertificateRequest certRequest) {
        License.checkSDKJava();
        this.certRequest = certRequest;
        // No proof-of-possession is set here. The field stays null until setProofOfPosession is
        // called.
        this.regInfos = new CRMFRegInfos();
    }

    /**
     * Converts the current object to a corresponding <code>CertReqMsg</code>
     * object. The CertReqMsg class is an ASN.1 object that represents the
     * certificate request message.
     * <p>If a proof-of-possession was set, it is calculated and incorporated
     * with the data; If the registration information list was informed and is not
     * empty, then it is also incorporated.</p>
     *
     * @param cfg the provider configuration
     * @return a CertReqMsg ASN1 object
     * @throws CRMFException
     */
    public CertReqMsg getASN1CertReqMsg(CRMFProviderConfiguration cfg) throws CRMFException {
        CertReqMsg result = new CertReqMsg();
        //mandatory fields
        result.setCertReq(certRequest.getCertificateRequest());
        // optional proof of possession
        if (proofOfPossession != null) {
            // The proof is computed at encoding time from the current request, so it reflects
            // template changes made after the pop was set. cfg supplies the factories used for
            // that computation.
            result.setPop(proofOfPossession.getProofOfPossession(this.certRequest, cfg));
        }
        // optional registration information
        if ((regInfos != null) && regInfos.size() > 0) {
            // regInfo is SEQUENCE SIZE(1..MAX), so an empty list is left out instead of being
            // encoded as an empty sequence.
            result.setRegInfo(regInfos.getASN1RegInfo());
        }
        return result;
    }

    /**
     * Gets the certificate request.
     *
     * @return the certificate request JavaBean object
     */
    public CRMFCertificateRequest getCertRequest() {
        return certRequest;
    }

    /**
     * Sets the current certificate request object.
     *
     * @param certRequest a <code>CRMFCertificateRequest</code> object
     */
    public void setCertRequest(CRMFCertificateRequest certRequest) {
        this.certRequest = certRequest;
    }

    /**
     * Gets the current proof of possession to be incorporated with the message
     * request.
     *
     * @return the proof-of-possession to be incorporated
     */
    public CRMFProofOfPossession getProofOfPosession() {
        return proofOfPossession;
    }

    /**
     * Sets the current proof of possession to be incorporated with the message
     * request.
     *
     * @param proofOfPosession the proof-of-possession to be incorporated
     */
    public void setProofOfPosession(CRMFProofOfPossession proofOfPosession) {
        this.proofOfPossession = proofOfPosession;
    }

    /**
     * Gets the registration information list to be incorporated with the message
     * request.
     *
     * @return a <code>CRMFRegInfos</code> list
     */
    public CRMFRegInfos getRegInfos() {
        return this.regInfos;
    }

    /**
     * Sets the registration information list to be incorporated with the message
     * request.
     * <p>If the provided list is <code>null</code>, then the current list is
     * emptied out.</p>
     *
     * @param regInfos a <code>CRMFRegInfos</code> list
     *
     */
    public void setRegInfos(CRMFRegInfos regInfos) {
        if (regInfos == null) {
            // A null argument keeps the existing list object and empties it, so the field never
            // becomes null. A caller that got the list through getRegInfos sees it cleared.
            this.regInfos.clear();
        } else {
            this.regInfos = regInfos;
        }
    }

    /**
     * Appends into the provided <code>StringBuffer</code> the representation of
     * this object, using the indentation provided by the caller.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    public void toString(StringBuffer buffer, String indent) {
        // The request is appended through its no-argument toString(), which starts from an empty
        // indent. Its lines therefore are not indented under this message.
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(186412));
        // Certificate Request
        buffer.append(indent + StringTable.decode(186444) + certRequest);
        // ProofOfPossession if any
        if (this.proofOfPossession != null) {
            buffer.append(indent + StringTable.decode(186458));
            proofOfPossession.toString(buffer, indent + StringTable.decode(2060));
            buffer.append(StringTable.decode(2032));
        }
        // Registration Informations
        if (this.regInfos.size() > 0) {
            // The regInfo section is printed only when the list is non-empty.
            buffer.append(indent + StringTable.decode(186480));
            this.regInfos.toString(buffer, indent + StringTable.decode(2060));
            buffer.append(StringTable.decode(2032));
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
     * Verifies the proof-of-possession that occurs on the current message.
     * <p>The verification algorithm varies depending on the type of
     * proof-of-possession.</p>
     *
     * @param cfg the provider configuration
     * @param warnIfNoPOP flag the signals that a warning should be emitted in
     * case there is no proof-of-possession
     * @param params any parameter that needs to be passed to the verification
     * algorithm
     * @return the result of the proof-of-possession process
     * @throws CRMFException
     */
    public POPVerifyResult verify(CRMFProviderConfiguration cfg,
            boolean warnIfNoPOP, POPVerificationParams params)
    throws CRMFException {
        POPVerifyResult result = null;
        // When a proof is present its result is returned unchanged, and warnIfNoPOP has no effect.
        // The flag only matters when there is no proof.
        if (proofOfPossession != null) {
            result = proofOfPossession.verify(this.certRequest, cfg, params);
        } else {
            if (warnIfNoPOP) {
                // no proof-of-possession: return a default result with
                // status 1 and a warning message
                result = new POPVerifyResult(POPVerifyResult.WRONG).addMessage(StringTable.decode(184148));
            } else {
                // no proof-of-possession: return a default result with status 0
                result = new POPVerifyResult(POPVerifyResult.OK);
            }
        }
        return result;
    }
}
