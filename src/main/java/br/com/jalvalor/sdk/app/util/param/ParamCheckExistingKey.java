/*
 * Turns the optional "checkExistingKey" entry into a Boolean and uses false when the key is absent
 * from the map.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamCheckExistingKey extends Param<Boolean> {

    public ParamCheckExistingKey() {
        super();
        parameterName = "checkExistingKey";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        String value = params.get(parameterName);
        
        // Boolean.parseBoolean is true only for "true" in any letter case, so "yes", "1" or an
        // empty string all give false rather than an error.
        if (value != null) {
            super.value = Boolean.parseBoolean(value);            
        } else {
            super.value = false;
        }
    }

}
