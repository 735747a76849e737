/*
 * Converts the optional "keyBackup" entry with Boolean.parseBoolean. It gives false when the key
 * is absent and for any text other than "true" in some letter case, such as "1" or "yes", and
 * raises no exception for such values.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamKeyBackup extends Param<Boolean> {

    public ParamKeyBackup() {
        super();
        super.parameterName = "keyBackup";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        String value = params.get(parameterName);
        
        if (value != null) {
            super.value = Boolean.parseBoolean(value);            
        } else {
            super.value = false;
        }
    }

}
