/*
 * Reads the "config.download" URL through the base URL helper, but only after processing
 * ParamConfigType on the same map and finding REMOTE; for a local configuration the value is never
 * assigned.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.net.URL;
import java.util.Map;

public class ParamConfigURL extends Param<URL> {

    public ParamConfigURL() {
        super();
        super.parameterName = "config.download";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        ParamConfigType paramConfigType = new ParamConfigType();
        paramConfigType.processParameter(params);

        // getValue() is non-null here because ParamConfigType assigns LOCAL or REMOTE on every
        // path that returns normally.
        if (paramConfigType.getValue().equals(ParamConfigType.REMOTE)) {
            super.value = super.processRequiredURLParameter(params);
        }
    }

}
