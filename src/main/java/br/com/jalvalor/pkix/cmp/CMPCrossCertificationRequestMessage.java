package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

/**
 * Cross-certification request (ccr): a CA asks another CA for a cross certificate.
 */
public class CMPCrossCertificationRequestMessage extends CMPCertificateRequestMessage {

    public CMPCrossCertificationRequestMessage() {
        super(CMPMessage.CROSS_CERTIFICATION_REQUEST);
    }

    public CMPCrossCertificationRequestMessage(CRMFCertificateRequestMessages certReqMsgs) {
        super(CMPMessage.CROSS_CERTIFICATION_REQUEST, certReqMsgs);
    }

    /**
     * Places the request messages in the ccr choice of the body.
     */
    @Override
    protected void setupPKIBodyType(PKIBody body, CertReqMessages msgs) {
        Debug.checkParam(body != null, StringTable.getString(178376));
        Debug.checkParam(msgs != null, StringTable.getString(179139));
        // Setting the ccr choice is what marks the body as a cross-certification request, not a
        // certification request.
        body.setCcr(msgs);
    }
}
