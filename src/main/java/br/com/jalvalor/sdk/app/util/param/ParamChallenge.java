/*
 * Reads the challenge key as a string and stores it in value, refusing an empty string with an
 * InvalidParameterException.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;

public class ParamChallenge
extends Param<String>{

    public ParamChallenge()
    {
        this.parameterName  = "challenge";
    }
    
    @Override
    public void processParameter(Map<String, String> params)
        throws NoParameterException, InvalidParameterException
    {
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        String string = super.processRequiredStringParameter(params);
        // Only the empty string is refused here. A missing key makes
        // processRequiredStringParameter return null, which passes this check and leaves value
        // null, and text such as " " is stored unchanged.
        if ("".equals(string))
            throw new InvalidParameterException
                (this.parameterName, bundle.getString("CHALLENGE_NOT_FOUND"));
        value = string;
    }
}
