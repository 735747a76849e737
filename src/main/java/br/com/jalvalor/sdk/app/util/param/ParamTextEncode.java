/*
 * Reads "textEncode" as a required string through the base helper and stores whatever it returns,
 * with no check for empty text.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamTextEncode extends
		Param<String> {

	public ParamTextEncode() {
		this.parameterName = "textEncode";
	}

	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		value = super.processRequiredStringParameter(applet);
	}
}
