package br.com.jalvalor.pkix.cmp;

import br.com.jalvalor.pkix.cmp.asn1.CertRepMessage;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

/**
 * Cross-certification response (ccp), the answer to a {@link CMPCrossCertificationRequestMessage}.
 */
public class CMPCrossCertificationResponseMessage extends CMPCertificateResponseMessage {

    public CMPCrossCertificationResponseMessage() {
        super(CMPMessage.CROSS_CERTIFICATION_RESPONSE);
    }

    /**
     * Places the reply in the ccp slot of the body.
     */
    protected void setupPKIBodyType(PKIBody body, CertRepMessage message) {
        // Setting ccp is what tells this reply apart from the other responses built by
        // CMPCertificateResponseMessage.
        body.setCcp(message);
    }
}
