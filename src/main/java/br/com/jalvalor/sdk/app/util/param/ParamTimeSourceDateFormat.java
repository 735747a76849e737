/*
 * Reads "timeSourceDateFormat" as a required string, keeping a fixed date pattern as the fallback.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamTimeSourceDateFormat extends Param<String> {
	public ParamTimeSourceDateFormat() {
		parameterName = "timeSourceDateFormat";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		String string = super.processRequiredStringParameter(applet);
		// The default pattern applies only when the required-string helper returns null instead of
		// throwing for a missing key.
		this.value = (string != null) ? string : "yyyy-MM-dd hh:mm:ss a zzz";
	}
}
