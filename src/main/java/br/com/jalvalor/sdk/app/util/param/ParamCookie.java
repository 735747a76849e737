/*
 * Copies the raw "cookie" entry from the map with no parsing or validation, so an absent key
 * leaves the value null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

/**
 * Parâmetro opcional utilizado para armazenar o COOKIE da invocação.
 *
 */
public class ParamCookie extends Param<String> {

	public ParamCookie() {
		super();
		super.parameterName = "cookie";
	}
	
    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
    	super.value = params.get(parameterName);
    }

}
