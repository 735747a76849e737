/*
 * Maps the "config.type" text to one of two Integer codes, LOCAL or REMOTE. ParamConfigField and
 * ParamConfigURL consult these codes to decide whether their own parameters are read.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamConfigType extends Param<Integer> {

    /**
     * Callers compare these constants with equals rather than ==, so the identity of the boxed
     * objects does not matter.
     */
    public static final Integer LOCAL = new Integer(1);
    public static final Integer REMOTE = new Integer(2);

    private static final String LOCAL_CONFIG_PARAMETER = "local";
    private static final String REMOTE_CONFIG_PARAMETER = "remote";

    public ParamConfigType() {
        super();
        super.parameterName = "config.type";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        String tmp = super.processRequiredStringParameter(params);

        // Matching ignores case, so "Remote" selects REMOTE. Any other text, including a null
        // result, falls back to LOCAL; for example "remote " with a trailing space gives LOCAL.
        if (ParamConfigType.LOCAL_CONFIG_PARAMETER.equalsIgnoreCase(tmp)) {
            super.value = ParamConfigType.LOCAL;
        } else if (ParamConfigType.REMOTE_CONFIG_PARAMETER.equalsIgnoreCase(tmp)) {
            super.value = ParamConfigType.REMOTE;
        } else {
            super.value = ParamConfigType.LOCAL;
        }
    }

}
