/*
 * Reads the optional boolean "challengeWithMac" entry through the base class's boolean helper and
 * stores false whenever that helper yields null, so the value is never null after processing.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamChallengeWithMac extends Param<Boolean> {

    public ParamChallengeWithMac() {
        super();
        super.parameterName = "challengeWithMac";
    }

    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
        Boolean tmp = super.processBooleanParameter(params);
        super.value = tmp != null ? tmp : new Boolean(false);
    }

}
