/*
 * Reads the "joinCAPIAndPKCS11" flag only on Windows; on other systems the value is set to false
 * whatever the parameter says.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamJoinCAPIAndPKCS11 extends Param<Boolean> {

    public ParamJoinCAPIAndPKCS11() {
        super();
        super.parameterName = "joinCAPIAndPKCS11";
    }

    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
        // The check is a case-insensitive substring test on os.name, so "Windows 10" matches. On
        // that path a null helper result becomes false.
        if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1) {
            super.value = Boolean.FALSE;
        } else {
            Boolean tmp = super.processBooleanParameter(params);
            super.value = tmp != null ? tmp : new Boolean(false);
        }
    }

}
