/*
 * Parses the optional "envelopeType" entry into a SupportedEnvelopeTypes constant and uses PKCS7
 * when the key is missing.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamEnvelopeType extends Param<ParamEnvelopeType.SupportedEnvelopeTypes> {

    public enum SupportedEnvelopeTypes {
    	PKCS7, XML_ENVELOPED, XML_ENVELOPING, CADES, XADES_ENVELOPED, XADES_ENVELOPING, PADES, RAW
    }
    
    public static final String PARAM_NAME = "envelopeType";

    public ParamEnvelopeType() {
        super();
        super.parameterName = PARAM_NAME;
    }

    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
        String tmpValue = params.get(parameterName);

        if (tmpValue == null) {
            super.value = SupportedEnvelopeTypes.PKCS7;
        } else {
            try {
                // The input is upper-cased and its hyphens become underscores before the enum
                // lookup, so "xades-enveloped" maps to XADES_ENVELOPED. An unknown name such as
                // "cms" makes valueOf throw, and that failure is reported through the base
                // formatting helper with the INVALID_ENVELOPE_TYPE key.
                tmpValue = tmpValue.toUpperCase().replace('-', '_');
                super.value = SupportedEnvelopeTypes.valueOf(tmpValue);
            } catch (Exception e) {
                throwInvalidParameterExceptionWithFormatting("envelopeType", "INVALID_ENVELOPE_TYPE", new Object[0]);
            }
        }
    }

}
