/*
 * Key update response message: the constructor fixes the message type to KEY_UPDATE_RESPONSE, and
 * setupPKIBodyType stores the certificate reply in the body's kup element.
 */
package br.com.jalvalor.pkix.cmp;

import br.com.jalvalor.pkix.cmp.asn1.CertRepMessage;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

public class CMPKeyUpdateResponseMessage extends
        CMPCertificateResponseMessage {

    public CMPKeyUpdateResponseMessage() {
        super(CMPMessage.KEY_UPDATE_RESPONSE);
    }

    protected void setupPKIBodyType(PKIBody body, CertRepMessage message) {
        body.setKup(message);
    }

}
