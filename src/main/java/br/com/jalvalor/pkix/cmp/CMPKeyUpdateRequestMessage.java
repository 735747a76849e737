/*
 * Key update request message: the certificate request superclass does the work with the type fixed
 * to key update request, and setupPKIBodyType stores the request messages in the body's kur
 * choice.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

/**
 * This class implements the Key Update Request message.
 */
public class CMPKeyUpdateRequestMessage extends CMPCertificateRequestMessage {
    /**
     * Public constructor.
     */
    public CMPKeyUpdateRequestMessage() {
        super(CMPMessage.KEY_UPDATE_REQUEST);
    }
    
    /**
     * Builds the request from existing CRMF request messages, which the superclass takes together
     * with the key update type.
     */
    public CMPKeyUpdateRequestMessage(
            CRMFCertificateRequestMessages certReqMsgs) {
        super(CMPMessage.KEY_UPDATE_REQUEST, certReqMsgs);
    }
    
    @Override
    protected void setupPKIBodyType(PKIBody body, CertReqMessages msgs) {
        Debug.checkParam(body != null, StringTable.getString(178376));
        Debug.checkParam(msgs != null, StringTable.getString(179139));
        body.setKur(msgs);
    }
}
