/*
 * Reads "config.field" only when the configuration type is remote. It first processes
 * ParamConfigType on the same map, so that parameter's rules run before this one.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;

public class ParamConfigField extends Param<String> {

    public ParamConfigField() {
        super();
        super.parameterName = "config.field";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        ParamConfigType paramConfigType = new ParamConfigType();
        paramConfigType.processParameter(params);

        // For a local configuration nothing is read and the stored value is not assigned, so
        // callers must check the type before relying on it.
        if (ParamConfigType.REMOTE.equals(paramConfigType.getValue())) {
            AppResourceBundle resourceBundle = AppResourceBundle.getInstance();

            String tmp = super.processRequiredStringParameter(params);
            // An explicitly empty string is rejected with the localized EMPTY_STRING message
            // instead of being stored.
            if ("".equals(tmp)) {
                throw new InvalidParameterException(parameterName, resourceBundle.getString("EMPTY_STRING"));
            } else {
                super.value = tmp;
            }
        }
    }

}
