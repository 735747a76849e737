/*
 * Reads the addCertificatePath key as a boolean and stores it in value. A case-insensitive "true"
 * or "false" is used as given, a missing key becomes true, and any other text makes
 * processBooleanParameter throw InvalidParameterException.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamAddCertificatePath
extends Param<Boolean> {

    public ParamAddCertificatePath()
    {
        this.parameterName = "addCertificatePath";
    }
    
    @Override
    public void processParameter(Map<String, String> applet)
        throws InvalidParameterException {
        
        Boolean path = super.processBooleanParameter(applet);
        if (path != null)
            value = path;
        else
            value = new Boolean(true);
    }

}
