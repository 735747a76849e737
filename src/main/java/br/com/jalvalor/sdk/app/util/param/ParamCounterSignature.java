/*
 * Reads the optional "counterSignature" flag with the base boolean helper and substitutes false
 * when that helper returns null, so the stored Boolean is never null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamCounterSignature extends Param<Boolean> {

    public ParamCounterSignature() {
        super();
        super.parameterName = "counterSignature";
    }

    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
        Boolean tmp = super.processBooleanParameter(params);
        super.value = tmp != null ? tmp : new Boolean(false);
    }

}
