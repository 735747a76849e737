package br.com.jalvalor.pkix.cmp;

import br.com.jalvalor.pkix.cmp.asn1.GenRepContent;
import br.com.jalvalor.pkix.cmp.asn1.GeneralInfo;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

/**
 * This class is used to support general-purpose response messages. It is composed of a list
 * of {@link CMPInfo}.
 * 
 */

public class CMPGeneralResponse extends CMPInfoTypeAndValueMessage  {

    /**
     * Constructs a message with an empty list of info values.
     */
    public CMPGeneralResponse() {
        // Both constructors pass the same value to the superclass, and it differs from the 21 used
        // by CMPGeneralMessage. Keep them in step.
        super(CMPMessage.GENERAL_RESPONSE);
    }

    /**
     * Constructs a message with a general info value
     * @param info the general info value
     */
    public CMPGeneralResponse(CMPInfo info) {
        super(CMPMessage.GENERAL_RESPONSE, info);
    }

    /**
     * Creates a new general content object
     * @return the new object
     * @see br.com.jalvalor.pkix.cmp.CMPInfoTypeAndValueMessage#createGeneralInfo()
     */
    protected GeneralInfo createGeneralInfo() {
        // This must return a GenRepContent to match the cast in fillPKIBody.
        return new GenRepContent();
    }

    /**
     * Fills the PKIBody with the GeneralInfo
     * 
     * @see br.com.jalvalor.pkix.cmp.CMPInfoTypeAndValueMessage#fillPKIBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody, br.com.jalvalor.pkix.cmp.asn1.GeneralInfo)
     */
    protected void fillPKIBody(PKIBody body, GeneralInfo info) {
        // Throws ClassCastException if info is not a GenRepContent.
        body.setGenp((GenRepContent) info);
    }
}
