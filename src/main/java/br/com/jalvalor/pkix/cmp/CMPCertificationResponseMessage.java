package br.com.jalvalor.pkix.cmp;

import br.com.jalvalor.pkix.cmp.asn1.CertRepMessage;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

/**
 * Certification response (cp), the answer to a {@link CMPCertificationRequestMessage}.
 */
public class CMPCertificationResponseMessage extends CMPCertificateResponseMessage {

    public CMPCertificationResponseMessage() {
        super(CMPMessage.CERTIFICATION_RESPONSE);
    }

    /**
     * Places the reply in the cp slot of the body.
     */
    protected void setupPKIBodyType(PKIBody body, CertRepMessage message) {
        // Setting cp is what tells this reply apart from the others built by
        // CMPCertificateResponseMessage.
        body.setCp(message);
    }
}
