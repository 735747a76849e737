/*
 * Reads the "sendMode" string directly from the map and defaults to "PostSingleThread" when the
 * key is absent. The value is not checked against any list.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamSendMode extends Param<String> {
	
	public ParamSendMode() {
		parameterName = "sendMode";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			throws InvalidParameterException {
		value = applet.get( parameterName );
		value = (value != null) ? value : "PostSingleThread";
	}
}
