/*
 * Reads the "policyURLInSignature" entry as an optional URL through the base helper, so the value
 * may stay null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.net.URL;
import java.util.Map;

public class ParamPolicyURLInSignature extends Param<URL> {
	public ParamPolicyURLInSignature() {
		parameterName = "policyURLInSignature";
	}

	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		// The name is set again before parsing, so the lookup key stays "policyURLInSignature"
		// whatever the field held before.
		parameterName = "policyURLInSignature";
		value = super.processURLParameter(applet);
	}
}
