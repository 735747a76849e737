/*
 * Key recovery request message: reuses the certificate request handling of its superclass with the
 * type fixed to key recovery request, and places the request messages in the body's krr choice.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

/**
 * This class implements the Key Recovery Request message.
 */
public class CMPKeyRecoveryRequestMessage extends CMPCertificateRequestMessage {
    /**
     * Public constructor.
     */
    public CMPKeyRecoveryRequestMessage() {
        super(CMPMessage.KEY_RECOVERY_REQUEST);
    }
    @Override
    protected void setupPKIBodyType(PKIBody body, CertReqMessages msgs) {
        Debug.checkParam(body != null, StringTable.getString(178376));
        Debug.checkParam(msgs != null, StringTable.getString(179139));
        body.setKrr(msgs);
    }
}
