/*
 * Resolves the "generateLog" flag. An explicit boolean parameter wins; otherwise logging is on
 * when an SDK-DESKTOP-GENERATE-LOG environment variable exists or, failing that, a system property
 * of that name.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamGenerateLog extends Param<Boolean> {

    public ParamGenerateLog() {
        super();
        super.parameterName = "generateLog";
    }

    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
        Boolean tmp = super.processBooleanParameter(params);
        if (tmp == null) {
            String tmpEnv = System.getenv("SDK-DESKTOP-GENERATE-LOG");                        
            if (tmpEnv == null) {
            	tmpEnv = System.getProperty("SDK-DESKTOP-GENERATE-LOG");
            }
            // Only presence counts, so a property set to "false" still yields TRUE; with neither
            // one defined the result is FALSE.
            tmp = tmpEnv != null ? Boolean.TRUE : Boolean.FALSE;
        }
        super.value = tmp != null ? tmp : new Boolean(false);
    }

}
