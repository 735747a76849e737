/*
 * Reads "commitmentType" through the base required-string helper and turns an empty string into
 * null, so callers see null for both a blank and a null result.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamCommitmentType extends Param<String> {

    public ParamCommitmentType() {
        super();
        super.parameterName = "commitmentType";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        String tmp = super.processRequiredStringParameter(params);
        if (tmp == null || "".equals(tmp)) {
            tmp = null;
        }
        value = tmp;
    }

}
