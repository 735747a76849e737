package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

/**
 * Certification request (cr): asks for a certificate for a key other than the one the requester was initialized with.
 */
public class CMPCertificationRequestMessage extends CMPCertificateRequestMessage {

    public CMPCertificationRequestMessage() {
        super(CMPMessage.CERTIFICATION_REQUEST);
    }

    public CMPCertificationRequestMessage(CRMFCertificateRequestMessages certReqMsgs) {
        super(CMPMessage.CERTIFICATION_REQUEST, certReqMsgs);
    }

    /**
     * Places the request messages in the cr choice of the body.
     */
    @Override
    protected void setupPKIBodyType(PKIBody body, CertReqMessages msgs) {
        Debug.checkParam(body != null, StringTable.getString(178376));
        Debug.checkParam(msgs != null, StringTable.getString(179139));
        // Setting the cr choice is what marks the body as a certification request; the request
        // subclasses differ only in which choice they set.
        body.setCr(msgs);
    }
}
