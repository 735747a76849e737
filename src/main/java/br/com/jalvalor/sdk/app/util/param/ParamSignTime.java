/*
 * Reads the boolean "signTime" entry through the base helper. Unlike the other flags, it defaults
 * to true when the helper returns null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamSignTime extends
		Param<Boolean> {

	public ParamSignTime() {
		this.parameterName = "signTime";
	}

	public void processParameter(Map<String, String> applet)
			throws InvalidParameterException {
		Boolean value = super.processBooleanParameter(applet);
		this.value = (value != null) ? value : new Boolean(true);
	}
}
