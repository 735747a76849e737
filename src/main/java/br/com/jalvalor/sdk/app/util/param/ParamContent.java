/*
 * Stores whatever the base required-string helper returns for the "content" key and applies no
 * checks of its own beyond that helper.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamContent extends Param<String> {

    public ParamContent() {
        super();
        super.parameterName = "content";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        super.value = super.processRequiredStringParameter(params);
    }

}
