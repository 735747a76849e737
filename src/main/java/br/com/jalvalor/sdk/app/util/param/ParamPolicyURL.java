/*
 * Reads the "policyURL" entry as a required URL through the base helper and keeps whatever URL
 * object it returns.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.net.URL;
import java.util.Map;

public class ParamPolicyURL extends Param<URL> {
	
	public ParamPolicyURL() {
		parameterName = "policyURL";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		// The name is set again before parsing, so the lookup key is "policyURL" even if the field
		// was changed after construction.
		parameterName = "policyURL";
		value = super.processRequiredURLParameter(applet);
	}

}
